package com.obvilor.noodlenews.promotion;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A creative the game draws itself from its "data" JSON; the client only records its views.
 */
public class NativeCreative extends Creative {
	public static final String TAG = "[NN]NativeCreative";

	public final JSONObject data;

	public NativeCreative(Campaign parent, JSONObject creativeObj) throws JSONException {
		super(Type.NATIVE, parent, creativeObj);
		data = creativeObj.getJSONObject("data");
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * The game shows it, so showing only starts the view.
	 */
	public void show(Activity activity) {
		startShow(activity, null);
	}

	/**
	 * Ends a view of the creative the game showed: a hit opens its positive action and is posted
	 * as positive, a dismissal as negative.
	 */
	public void showed(boolean hit, Activity activity) {
		show(activity);
		if (hit) {
			doPositiveAction(campaign.id, id, activity);
		} else {
			doNegativeAction(campaign.id, id);
		}
	}
}
