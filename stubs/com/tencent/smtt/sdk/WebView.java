// Stand-in for the X5 web renderer (not rebuilt): it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * This stub has only the constructor taking a context and attributes, whereas X5's WebView also
 * has others, such as one taking just a Context.
 */
public class WebView extends FrameLayout {

	private final android.webkit.WebView view;

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = new android.webkit.WebView(context, attrs);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setWebViewClient(WebViewClient client) {
		view.setWebViewClient(client);
	}

	public void setWebChromeClient(WebChromeClient client) {
		view.setWebChromeClient(client.toAndroid());
	}

	public void setDownloadListener(final DownloadListener listener) {
		view.setDownloadListener(new android.webkit.DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String disposition, String mimeType, long length) {
				listener.onDownloadStart(url, userAgent, disposition, mimeType, length);
			}
		});
	}

	public WebSettings getSettings() {
		return new WebSettings(view.getSettings());
	}

	public void loadUrl(String url) {
		view.loadUrl(url);
	}

	public void addJavascriptInterface(Object object, String name) {
		view.addJavascriptInterface(object, name);
	}
}
