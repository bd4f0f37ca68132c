/*
 * Dialog that shows a web page of other games in a WebView with JavaScript enabled. Its three
 * string arguments are kept in fields, written to saved state and read back in onCreateView, where
 * the page address is assembled from a fixed scheme, host and path plus bundle_id, platform, the
 * client version and amzn=1. The inner WebViewClient drives the progress bar, reports load errors
 * with a toast and sends store links out to other apps through ACTION_VIEW intents. onDestroy
 * releases the WebView.
 */
package com.obvilor.noodlenews.promotion;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import timber.log.Timber;

public class MoreGamesFragment extends DialogFragment {

	public static final String TAG = "[NN]" + MoreGamesFragment.class.getSimpleName();
    private String uri;
    private String platform;
    private String bundleId;

	private ProgressBar _progressBar = null;
	private WebView _webView = null;

    protected void parseBundle(Bundle createArgs)
    {
        uri = createArgs.getString("more_games_url");
        platform = createArgs.getString("platform");
        bundleId = createArgs.getString("bundle_id");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putString("more_games_url", uri);
        savedInstanceState.putString("platform", platform);
        savedInstanceState.putString("bundle_id", bundleId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Parses immediately so the fields are set even before onCreateView runs.
     */
    @Override
    public void setArguments(Bundle args)
    {
        parseBundle(args);
        super.setArguments(args);
    }

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// After recreation the saved values replace those from the arguments.
		if (savedInstanceState != null) {
            parseBundle(savedInstanceState);
		}
		android.view.View view = inflater.inflate(R.layout.news_more_games, null);

		_webView = view.findViewById(R.id.web_view);
		_webView.setWebViewClient(new MoreGamesWebViewClient());
		final WebSettings webSettings = _webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		_progressBar = view.findViewById(R.id.progress_bar);
		// Shown from the start and hidden by the first onPageFinished.
		_progressBar.setVisibility(android.view.View.VISIBLE);

		ImageButton closeButton = view.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// Dismisses directly, so no cancel callback runs.
				getDialog().dismiss();
			}
		});

        Uri.Builder uriBuilder = new Uri.Builder();
        // appendQueryParameter encodes each value, while appendEncodedPath adds the path segment
        // as written.
        uriBuilder.scheme("https")
                .encodedAuthority("news.studio.example")
                .appendEncodedPath("more_games/")
                .appendQueryParameter("bundle_id", bundleId)
                .appendQueryParameter("platform", platform)
                .appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION)
                .appendQueryParameter("amzn", String.valueOf(1));
        String uri = uriBuilder.build().toString();

        Timber.d("MORE GAMES WEBVIEW LOADING - " + uri);
		_webView.loadUrl(uri);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.NoodleNewsDialog);
	}

	private class MoreGamesWebViewClient extends WebViewClient
	{
		
		/**
		 * Returning true stops the WebView from loading the URL itself. Only market: links, store
		 * app links over http and amzn: links are taken over; everything else loads in the page.
		 * If no app accepts the intent, a fallback web page is opened instead, and if that also
		 * fails the method returns false and the WebView tries the URL.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			boolean handledUrl = false;
			if (url != null && (url.startsWith("market://") || url.startsWith("http://play.google.com/store/apps/") || url.startsWith("amzn://"))) {
				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					view.getContext().startActivity(marketIntent);
					handledUrl = true;
				} catch (Exception e) {
					try {
						// Store-style links fall back to a developer page on the store's site, and
						// amzn: links fall back to a games page on a separate site.
						String targetUrl = url.startsWith("market://") || url.startsWith("http://play.google.com/store/apps/") ? "http://play.google.com/store/apps/developer?id=Example+Studios" : "http://www.studio.example/games/";
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
						view.getContext().startActivity(browserIntent);
						handledUrl = true;
					} catch (Exception e2) {
					}
				}
			} 
			return handledUrl;
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Hides the bar once any page finishes, including pages reached by following links.
			_progressBar.setVisibility(android.view.View.GONE);
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			_progressBar.setVisibility(android.view.View.VISIBLE);
			// Brings the bar in front of the WebView so it stays visible while loading.
			_progressBar.bringToFront();
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Shows a short toast for each load error reported through this callback.
			Toast.makeText(MoreGamesFragment.this.getActivity(), "Other games cannot currently be viewed.  Please try again later.", Toast.LENGTH_SHORT).show();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // clearCache(true) also deletes cached files on disk; nulling the field makes this
        // teardown run only once.
        if (_webView != null) {
            _webView.clearCache(true);
            _webView.destroyDrawingCache();
            _webView.destroy();
            _webView = null;
        }
    }
}
