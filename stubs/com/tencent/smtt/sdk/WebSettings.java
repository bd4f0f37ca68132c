// Stand-in for the X5 web renderer (not rebuilt): it runs over android.webkit.WebView.
// The application cache, database paths and plugins are gone from android.webkit; those setters
// keep nothing.
package com.tencent.smtt.sdk;

public class WebSettings {

	/**
	 * This enum holds only NARROW_COLUMNS, whereas X5 also has NORMAL and SINGLE_COLUMN; it maps
	 * to android.webkit's constant by name.
	 */
	public enum LayoutAlgorithm {
		NARROW_COLUMNS
	}

	/**
	 * This enum holds only ON_DEMAND, whereas X5 also has ON and OFF.
	 */
	public enum PluginState {
		ON_DEMAND
	}

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setSupportMultipleWindows(boolean support) {
		settings.setSupportMultipleWindows(support);
	}

	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setGeolocationEnabled(boolean enabled) {
		settings.setGeolocationEnabled(enabled);
	}

	public void setAppCacheEnabled(boolean enabled) {
	}

	public void setAppCacheMaxSize(long size) {
	}

	public void setAppCachePath(String path) {
	}

	public void setDatabasePath(String path) {
	}

	public void setGeolocationDatabasePath(String path) {
	}

	public void setPluginState(PluginState state) {
	}
}
