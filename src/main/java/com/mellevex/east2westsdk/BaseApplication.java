/*
 * Default lifecycle hooks for a channel application. They only log; attachBaseContext does nothing
 * at all. Subclasses override the hooks they need.
 */
package com.mellevex.east2westsdk;

import android.app.Application;
import android.content.res.Configuration;

/** The channel application's base: WrapperApp hands it the game application's lifecycle. */
public class BaseApplication {

	public void Initialise(Application mApp) {
		Logger.LOGD("Initialise " + getClass().getSimpleName(), true);
	}

	/**
	 * Left empty so subclasses can add their own work.
	 */
	public void attachBaseContext(Application mApp) {
	}

	public void onLowMemory() {
		Logger.LOGD("onLowMemory", true);
	}

	public void onTrimMemory(int level) {
		Logger.LOGD("onTrimMemory " + level, true);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		Logger.LOGD("onConfigurationChanged " + newConfig, true);
	}
}
