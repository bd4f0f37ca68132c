/*
 * What an interstitial template tells the ad SDK: it was shown, clicked or closed, or it could not
 * be shown.
 */
package com.velrilio.sdk.widget;

import com.velrilio.sdk.base.WMAdapterError;

public interface ViewInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdShowError(WMAdapterError error);
}
