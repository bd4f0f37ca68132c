/*
 * Chooses a carrier billing setup at application start from the code that Const.checkSIM returns.
 * Code 2 initialises the Unicom Utils SDK with an empty result listener, code 3 does nothing, and
 * any other code loads the native library megjb.
 */
package com.obvilor.anothercasesolved;

import android.app.Application;
import android.util.Log;

import com.unicom.dcLoader.Utils;

public class CmgameApplication extends Application {

	@Override
	public void onCreate() {
		// carrier code returned by Const.checkSIM
		switch(Const.checkSIM(this)) {
			case 2:
				Log.e("CmgameApplication", "Const.ChinaUnicom");
				Utils.getInstances().initSDK(this, new Utils.UnipayPayResultListener() {
					
					@Override
					public void PayResult(String arg0, int arg1, int arg2, String arg3) {

					}
				});
				break;
			case 3:
				break;
			default:
				Log.e("CmgameApplication", "Const.ChinaMobile");
				System.loadLibrary("megjb");
				break;
		}
		
		Log.e("CmgameApplication", "onCreate");
	}
}
