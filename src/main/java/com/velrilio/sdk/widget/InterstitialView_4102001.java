/*
 * Template 4102001 in its plainest form: it has no layout of its own and shows the ad as the
 * 4012001 card does.
 */
package com.velrilio.sdk.widget;

public class InterstitialView_4102001 extends InterstitialView_4012001 {
}
