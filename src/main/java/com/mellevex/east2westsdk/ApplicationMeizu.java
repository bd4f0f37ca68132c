/*
 * Adds Meizu game center setup to the base application's lifecycle. Each override runs the base
 * class first, then forwards the same event to the Meizu plugin.
 */
package com.mellevex.east2westsdk;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.offline.core.MzPluginConfig;

public class ApplicationMeizu extends BaseApplication
{

	@Override
	public void Initialise(Application mApp)
	{
		super.Initialise(mApp);
		// The platform is initialised with the app id and key only after base initialisation has
		// finished.
		MzGameCenterPlatform.init(mApp, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
		
	}
	
	
	@Override
	public void	attachBaseContext(Application mApp)
	{
		super.attachBaseContext(mApp);

		Log.e("east2west","app:"+mApp);
		MzPluginConfig.attachBaseContext(mApp);
	}
	
	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

		MzPluginConfig.onLowMemory();
	}
	
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		
		MzPluginConfig.onTrimMemory(level);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		MzPluginConfig.onConfigurationChanged(newConfig);
	}	
	
	
	
}
