/*
 * Builds a text promotion from a JSON object's "title" and "body" and shows it as an alert dialog
 * fragment. show passes the text and button labels to the fragment in a Bundle. The fragment reads
 * them back in setArguments, and again from the saved state when it is recreated. When branded, it
 * uses a custom title layout and colors both buttons once the dialog is shown.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.obvilor.noodlenews.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TextCreative extends Creative {
	public static final String TAG = "[NN]TextCreative";

	public final String body;
	public final String title;

	/**
	 * getString throws JSONException if "body" or "title" is missing, so a creative without both
	 * is never built.
	 */
	public TextCreative(Campaign parent, JSONObject creativeObj) throws JSONException {
		super(Type.TEXT, parent, creativeObj);
		body = creativeObj.getString("body");
		title = creativeObj.getString("title");
	}

	public void show(Activity activity) {
		Bundle bundle = new Bundle();
		super.startShow(activity, bundle);
		bundle.putString("alert_title", title);
		bundle.putString("alert_body", body);
		bundle.putString("alert_positive_text", positiveText);
		bundle.putString("alert_negative_text", negativeText);
		TextAlertFragment frag = new TextAlertFragment();
		frag.setArguments(bundle);
		frag.show(activity.getFragmentManager(), "noodlenews_textalert");
	}

	/**
	 * Text needs nothing downloaded, so it is always ready to show.
	 */
	public boolean isReady() {
		return true;
	}

	public static class TextAlertFragment extends CreativeFragment {
		String title;
		String body;

		protected void parseBundle(Bundle bundle) {
			super.parseBundle(bundle);
			// The superclass still receives a null bundle; only title and body are left unchanged.
			if (bundle == null) return;
			title = bundle.getString("alert_title");
			body = bundle.getString("alert_body");
		}
		
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// A saved state exists only when the fragment is recreated; on first creation title
			// and body already came from setArguments.
			if (savedInstanceState != null) {
				parseBundle(savedInstanceState);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// The title is shown upper-cased in the default locale, e.g. "Sale" becomes "SALE".
			builder.setTitle(title.toUpperCase());
			builder.setMessage(body);

			builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					positiveClicked();
				}
			});
			// With no negative label the dialog has a single button; cancelling it dismisses
			// without a positive click.
			if (negativeText != null) {
				builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getDialog().cancel();
					}
				});
			}

			if (branded) {
				android.view.View view = getActivity().getLayoutInflater().inflate(R.layout.news_text_alert_branded, null, false);
				TextView customTitleText = view.findViewById(R.id.title);
				customTitleText.setText(title.toUpperCase());
				builder.setCustomTitle(view);
			}

			Dialog dialog = builder.create();

			// The buttons exist only once the dialog is shown, so their color is set in the show
			// listener.
			if (branded) {
				final AlertDialog dg = (AlertDialog)dialog;
				final int blueColor = getResources().getColor(R.color.noodle_blue_text);
				dialog.setOnShowListener(new DialogInterface.OnShowListener() {
					public void onShow(DialogInterface shownDialog) {
						dg.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(blueColor);
						dg.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(blueColor);
					}
				});
			} 

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			return dialog;
		}

		/**
		 * The same keys as the arguments are used, so parseBundle reads both back when the
		 * fragment is recreated.
		 */
		public void onSaveInstanceState(Bundle outState) {
			outState.putString("alert_title", title);
			outState.putString("alert_body", body);
			super.onSaveInstanceState(outState);
		}

		/**
		 * The bundle is parsed right away, so the fields are set before onCreateDialog runs.
		 */
		public void setArguments(Bundle bundle) {
			parseBundle(bundle);
			super.setArguments(bundle);
		}
	}
}
