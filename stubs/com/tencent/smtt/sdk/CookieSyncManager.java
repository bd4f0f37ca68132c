// Stand-in for the X5 web renderer (not rebuilt): it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieSyncManager {
	private static CookieSyncManager sInstance;

	public static synchronized CookieSyncManager createInstance(Context context) {
		if (sInstance == null) sInstance = new CookieSyncManager();
		return sInstance;
	}

	public static synchronized CookieSyncManager getInstance() {
		return sInstance;
	}

	public void sync() {
		CookieManager.getInstance().flush();
	}
}
