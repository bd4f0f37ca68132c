// Stand-in for the ad SDK's image loader: reads a bitmap from a URL (file: or http:) on its own
// thread and hands the result to the listener on the main thread.
package com.czhj.sdk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class ImageManager {

    public interface BitmapLoadedListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFailed();
    }

    public static ImageManager with(Context context) {
        return new ImageManager();
    }

    public void getBitmap(final String url, final BitmapLoadedListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Log.w("ImageManager", "cannot load " + url, e);
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            listener.onBitmapLoaded(loaded);
                        } else {
                            listener.onBitmapLoadFailed();
                        }
                    }
                });
            }
        }, "ImageManager").start();
    }
}
