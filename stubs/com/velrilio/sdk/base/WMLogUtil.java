// Stand-in for the ad SDK's logger: writes to the Android log.
package com.velrilio.sdk.base;

import android.util.Log;

public class WMLogUtil {
    public static final String TAG = "WindMill";

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
