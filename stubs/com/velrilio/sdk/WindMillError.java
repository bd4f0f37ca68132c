// Stand-in for the ad SDK's error kinds: only the one the interstitial templates report. The code
// number is this stand-in's own.
package com.velrilio.sdk;

public enum WindMillError {
    ERROR_AD_ADAPTER_PLAY(1);

    private final int errorCode;

    WindMillError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
