/*
 * An image creative whose bitmap is requested as soon as it is parsed, through the static
 * ImageLoader that setImageLoader installs. A response carrying a bitmap sets the volatile loaded
 * flag that isReady returns. show packs the creative's data into a Bundle and opens ImageFragment.
 * The fragment takes the URL from its arguments or its saved state and asks the same static loader
 * for the bitmap.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvilor.noodlenews.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an image in the visual dialog. The image is loaded through the ImageLoader that
 * startSession sets; isReady stays false until it has arrived.
 */
public class ImageCreative extends Creative {
	public static final String TAG = "[NN]ImageCreative";

	private static ImageLoader imageLoader = null;
	public final String imageUrl;
	private volatile boolean loaded = false;

	public static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	public ImageCreative(Campaign parent, JSONObject creativeObj) throws JSONException {
		super(Type.IMAGE, parent, creativeObj);
		imageUrl = creativeObj.getString("image_url");

		// Precondition: setImageLoader must have run before any image creative is parsed, since
		// the request starts right here in the constructor.
		imageLoader.get(imageUrl, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley can answer at once with a null bitmap when the image is not cached yet,
				// so only a response that carries a bitmap counts as loaded.
				if (response.getBitmap() != null) {
					loaded = true;
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "Error loading image " + imageUrl + ", it will not be available for use. " + error);
			}
		});
	}

	public boolean isReady() {
		return loaded;
	}

	public void show(Activity activity) {
		Bundle bundle = new Bundle();
		// startShow fills the bundle first and the URL is added after it; the fragment reads both
		// when setArguments parses the bundle.
		startShow(activity, bundle);
		bundle.putString("image_url", imageUrl);
		ImageFragment frag = new ImageFragment();
		frag.setArguments(bundle);
		frag.show(activity.getFragmentManager(), "noodlenews_image");
	}

	public static class ImageFragment extends VisualCreativeFragment {
		String url;

		protected void parseBundle(Bundle bundle) {
			super.parseBundle(bundle);
			url = bundle.getString("image_url");
		}

		public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// After the fragment is recreated, the saved state carries the URL again.
			if (savedInstanceState != null) {
				parseBundle(savedInstanceState);
			}

			android.view.View dialogView = super.setupDialog(inflater, R.id.news_image);

			ImageView imageView = dialogView.findViewById(R.id.news_image);
			// Default and error image resources of 0 leave the view as it is until the bitmap
			// arrives.
			imageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));

			super.applyBranding(dialogView);

			return dialogView;
		}

		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Dialog dialog = super.onCreateDialog(savedInstanceState);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Keeps the game behind the dialog at full brightness instead of dimming it.
			dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			return dialog;
		}

		public void onSaveInstanceState(Bundle outState) {
			outState.putString("image_url", url);
			super.onSaveInstanceState(outState);
		}

		/**
		 * Parses before passing the bundle on, so url is set as soon as the arguments are.
		 */
		public void setArguments(Bundle bundle) {
			parseBundle(bundle);
			super.setArguments(bundle);
		}
	}
}
