/*
 * Template 4012003 in its plainest form: it has no layout of its own and shows the ad as the
 * 4012001 card does.
 */
package com.velrilio.sdk.widget;

public class InterstitialView_4012003 extends InterstitialView_4012001 {
}
