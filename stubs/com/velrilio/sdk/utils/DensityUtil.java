// Stand-in for the ad SDK's size helper: dp to pixels at the screen's density, rounded.
package com.velrilio.sdk.utils;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
