// Stand-in for the X5 web renderer (not rebuilt): it runs over android.webkit.WebView.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
