/*
 * Lazily loads one shared set of game settings from an assets properties file and exposes them as
 * public fields.
 */
package com.mellevex.east2westsdk;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/** The game's settings, read once from the assets file e2wconfig.properties. */
public class ConfigParam {

	static final String FILE = "e2wconfig.properties";

	private static ConfigParam sInstance;

	public String SKU;
	public String GovBizId;
	public boolean IsMustLogin;

	/**
	 * Missing keys give an empty SKU and GovBizId, and IsMustLogin false. Any value other than
	 * "true" (ignoring case) is also false.
	 */
	protected ConfigParam(Properties p) {
		SKU = p.getProperty("SKU", "");
		GovBizId = p.getProperty("GovBizId", "");
		IsMustLogin = Boolean.parseBoolean(p.getProperty("IsMustLogin", "false"));
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance. The context matters only
	 * on that first call.
	 */
	public static synchronized ConfigParam getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ConfigParam(load(context));
		}
		return sInstance;
	}

	/**
	 * A missing or unreadable file is logged and yields empty Properties, so every field falls
	 * back to its default.
	 */
	static Properties load(Context context) {
		Properties p = new Properties();
		try (InputStream in = context.getAssets().open(FILE)) {
			p.load(in);
		} catch (Exception e) {
			Logger.LOGE("[config]read " + FILE + " err-" + e, true);
		}
		return p;
	}
}
