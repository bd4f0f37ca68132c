// Stand-in for the X5 web renderer (not rebuilt): it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	public void onHideCustomView() {
	}

	/**
	 * X5's class has no such method; it adapts this class to android.webkit by forwarding the
	 * custom-view calls.
	 */
	android.webkit.WebChromeClient toAndroid() {
		return new android.webkit.WebChromeClient() {
			@Override
			public void onShowCustomView(View view, final CustomViewCallback callback) {
				WebChromeClient.this.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					@Override
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				WebChromeClient.this.onHideCustomView();
			}
		};
	}
}
