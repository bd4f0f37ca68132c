/*
 * Singleton created when the class loads, holding one ApplicationMeizu as a BaseApplication. Each
 * public method passes its argument straight to that channel instance, so the Application
 * callbacks the host forwards here reach it in the same order.
 */
package com.mellevex.east2westsdk;

import android.app.Application;
import android.content.res.Configuration;

/** Hands the game application's lifecycle to the channel application, ApplicationMeizu. */
public class WrapperApp {

	private static final WrapperApp sInstance = new WrapperApp();

	private final BaseApplication mChannelApp = new ApplicationMeizu();

	public static WrapperApp getInstance() {
		return sInstance;
	}

	public void attachBaseContext(Application app) {
		mChannelApp.attachBaseContext(app);
	}

	public void Initialise(Application app) {
		mChannelApp.Initialise(app);
	}

	public void onLowMemory() {
		mChannelApp.onLowMemory();
	}

	public void onTrimMemory(int level) {
		mChannelApp.onTrimMemory(level);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		mChannelApp.onConfigurationChanged(newConfig);
	}
}
