/*
 * Static entry point that the game calls into the channel SDK through. init builds an
 * ActivityMeizu wrapper, gives it the activity and the saved callback, and starts its SDK init.
 * login and purchase pass straight to that wrapper, so they need init to have run first. The
 * lifecycle calls do nothing until a wrapper exists.
 */
package cn.mellevex.sdk;

import android.app.Activity;

import com.mellevex.east2westsdk.ActivityMeizu;
import com.mellevex.east2westsdk.BaseWrapper;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.Logger;
import com.mellevex.east2westsdk.SDKCallBack;

/** The game's door to the channel SDK: init creates the channel wrapper, the rest reach it. */
public class East2westSDK {

	/**
	 * One wrapper per process; each init replaces the previous one.
	 */
	private static BaseWrapper sWrapper;
	private static SDKCallBack sCallback;

	/**
	 * appKey is accepted but not used here.
	 */
	public static void init(Activity activity, String appId, String appKey) {
		Logger.LOGD("init appId=" + appId, true);
		sWrapper = new ActivityMeizu();
		sWrapper.mActivity = activity;
		sWrapper.mCallback = sCallback;
		sWrapper.InitSDK();
	}

	public static void setCallBack(SDKCallBack callback) {
		sCallback = callback;
		if (sWrapper != null) sWrapper.mCallback = callback;
	}

	public static void login(Const.LoginType loginType) {
		// sWrapper is null before init, so calling login or purchase first throws
		// NullPointerException.
		sWrapper.login(loginType);
	}

	public static void purchase(ConfigProducts.Item item) {
		sWrapper.purchase(item);
	}

	/**
	 * Null-guarded, so lifecycle calls made before init are ignored.
	 */
	public static void onPause(Activity activity) {
		if (sWrapper != null) sWrapper.onPause(activity);
	}

	public static void onResume(Activity activity) {
		if (sWrapper != null) sWrapper.onResume(activity);
	}

	public static void onDestroy() {
		if (sWrapper != null) sWrapper.onDestroy();
	}
}
