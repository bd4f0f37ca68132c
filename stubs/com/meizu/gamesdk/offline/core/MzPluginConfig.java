// Stand-in for the Meizu game SDK's plugin configuration (not rebuilt): it logs the lifecycle
// calls it takes.
package com.meizu.gamesdk.offline.core;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

public class MzPluginConfig {
	public static void attachBaseContext(Application app) {
		Log.d("MzStandIn", "plugin attachBaseContext " + app);
	}

	public static void onLowMemory() {
		Log.d("MzStandIn", "plugin onLowMemory");
	}

	public static void onTrimMemory(int level) {
		Log.d("MzStandIn", "plugin onTrimMemory " + level);
	}

	public static void onConfigurationChanged(Configuration config) {
		Log.d("MzStandIn", "plugin onConfigurationChanged");
	}
}
