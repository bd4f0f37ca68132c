/*
 * Lazily loads the channel's pay-check URL and app credentials as one shared instance, with
 * empty-string defaults.
 */
package com.mellevex.east2westsdk;

import android.content.Context;

import java.util.Properties;

/** The channel's settings, read once from the same assets file as ConfigParam. */
public class ConfigParamEx {

	private static ConfigParamEx sInstance;

	public String PayCheckURL;
	public String AppId;
	public String APPSecret;

	protected ConfigParamEx(Properties p) {
		PayCheckURL = p.getProperty("PayCheckURL", "");
		AppId = p.getProperty("AppId", "");
		APPSecret = p.getProperty("APPSecret", "");
	}

	public static synchronized ConfigParamEx getInstance(Context context) {
		if (sInstance == null) {
			// Calls ConfigParam.load directly, so the file is read again rather than taken from
			// ConfigParam's cached instance.
			sInstance = new ConfigParamEx(ConfigParam.load(context));
		}
		return sInstance;
	}
}
