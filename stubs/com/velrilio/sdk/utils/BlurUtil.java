// Stand-in for the ad SDK's blur helper: a plain blur made by scaling the bitmap down by the
// radius and back up with filtering.
package com.velrilio.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        int width = Math.max(1, bitmap.getWidth() / radius);
        int height = Math.max(1, bitmap.getHeight() / radius);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
