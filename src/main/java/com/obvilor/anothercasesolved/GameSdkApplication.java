/*
 * Hands each process-level lifecycle event to the WrapperApp singleton: base-context attachment,
 * creation, low-memory and trim-memory notices, and configuration changes. Every override calls
 * the superclass first and then forwards the same argument, so the wrapper sees each event after
 * the framework's own handling.
 */
package com.obvilor.anothercasesolved;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.mellevex.east2westsdk.WrapperApp;

public class GameSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WrapperApp.getInstance().Initialise(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Android calls this before onCreate, so the wrapper gets the application, its base context
        // attached, before Initialise runs.
        super.attachBaseContext(base);
        WrapperApp.getInstance().attachBaseContext(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        WrapperApp.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // The trim level is passed through unchanged, so the wrapper decides how much to release.
        WrapperApp.getInstance().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WrapperApp.getInstance().onConfigurationChanged(newConfig);
    }

}
