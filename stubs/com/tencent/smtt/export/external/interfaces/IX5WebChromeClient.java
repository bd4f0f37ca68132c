// Stand-in for the X5 web renderer (not rebuilt): it runs over android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
