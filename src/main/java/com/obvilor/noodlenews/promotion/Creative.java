/*
 * Base class for one promotional creative built from JSON, plus the dialog fragments that show it.
 * Subclasses implement isReady and show; startShow writes the creative and campaign ids, branding
 * and button texts into a Bundle that CreativeFragment reads back, and opens a new View for this
 * showing. The fragments keep only those ids, so when the user acts, the static doPositiveAction
 * and doNegativeAction look the creative up again through NoodleNewsClient.internal(key), finish
 * its View with the action and clear it. Creatives sort by their order field.
 */
package com.obvilor.noodlenews.promotion;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageButton;

import com.obvilor.noodlenews.NoodleNewsClient;
import com.obvilor.noodlenews.R;

import java.util.EnumSet;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Creative implements Comparable<Creative>
{
	public static final String TAG = "[NN]" + Creative.class.getSimpleName();
	/**
	 * Passed to NoodleNewsClient.internal; the private constructor means only code inside Creative
	 * can make another key.
	 */
	protected static InternalKey key = new InternalKey();
	public static class InternalKey { private InternalKey() {} }

	// Supported types of creatives.  The string is how the type will appear in
	// JSON, and must ALWAYS match on both server and client.
	public static enum Type {
		TEXT("textalert_creative"),
		IMAGE("image_creative"),
		VIDEO("video_creative"),
		NATIVE("native_creative"),
		UNKNOWN("unknown_creative");

		private String key = null;
		private Type (String key)
		{
			this.key = key;
		}
		public String toString() { return key; }

		/**
		 * Matches the JSON key, not the enum name: image_creative gives IMAGE, but IMAGE or null
		 * gives UNKNOWN.
		 */
		public static Type fromString(String key)
		{
			Type type = Type.UNKNOWN;
			Iterator<Type> typeIter = EnumSet.allOf(Type.class).iterator();
			while (typeIter.hasNext()) {
				Type _type = typeIter.next();
				if (_type.toString().equals(key)) {
					type = _type;
					break;
				}
			}
			return type;
		}
	}
	public final Type type;
	public final Campaign campaign;
	public final int id;
	/**
	 * Copied into the fragment bundle, where applyBranding uses it to choose between the close
	 * button and the branded bars.
	 */
	private final boolean branded;
	public final String positiveText;
	public String negativeText;
	public String positiveAction;

    public int order;
	
	/**
	 * Set by startShow and cleared after the first positive or negative action, so it exists only
	 * for the current showing.
	 */
	private View view;
	
	public int viewCount;
	/**
	 * Each get call throws JSONException when its key is missing, so id, branded, positive_action,
	 * positive_text and negative_text are all required even when their values are null.
	 */
	public Creative(Type type, Campaign campaign, JSONObject json) throws JSONException
	{
		this.type = type;
		this.campaign = campaign;
		id = json.getInt("id");
		branded = json.getBoolean("branded");
		
		positiveAction = json.getString("positive_action");
		// A JSON null comes back from getString as the text "null", so that text is treated as "no
		// action", and as "no button" for the texts.
		if (positiveAction.equals("null")) {
			positiveAction = null;
		}
		positiveText = json.getString("positive_text").equals("null") ? null : json.getString("positive_text");
		negativeText = json.getString("negative_text");
		if(negativeText.equals("null")) {
			negativeText = null;
		}
		viewCount = 0;
	}
	
	public boolean hasBeenViewed() { return viewCount > 0; }
	
	/**
	 * Determines whether the creative is ready to be shown.
	 */
	public abstract boolean isReady();
	
	/**
	 * A null bundle skips the copy but still opens a new View, replacing any previous one.
	 */
	protected void startShow(Activity activity, Bundle arguments)
	{
		if (arguments != null) {
			// save relevant individual member details.
			arguments.putInt("creative_id", id);
			arguments.putInt("campaign_id", campaign.id);
			arguments.putBoolean("branded", branded);
			arguments.putString("positive_text", positiveText);
			arguments.putString("negative_text", negativeText);
		}
		this.view = new View(this);
	}
	
	/**
	 * Show the creative.
	 */
	public abstract void show(Activity activity);

	/**
	 * Any null along the lookup chain, whether campaign, creative or view, raises
	 * NullPointerException, which is swallowed, so finish is not called.
	 */
	protected static void doPositiveAction(int campaignId, int creativeId, Activity activity)
	{
		try {
			Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
			Creative creative = campaign.getCreativeById(creativeId);

			// Will be null if the creative has no positive action.
			if (creative.positiveAction != null) {
				Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(creative.positiveAction));
				activity.startActivity(openUrl);
			}
			creative.view.finish(View.Action.POSITIVE);
			// Clearing the view makes a repeated action on the same showing fail at view.finish
			// and be ignored, so finish runs at most once per showing.
			creative.view = null;
		} catch (NullPointerException npe) {
			// In the event the campaign or creative is invalid, just do nothing.
		}
	}

	protected static void doNegativeAction(int campaignId, int creativeId)
	{
		try {
			Campaign campaign = NoodleNewsClient.internal(key).getCampaignById(campaignId);
			Creative creative = campaign.getCreativeById(creativeId);
			creative.view.finish(View.Action.NEGATIVE);
			creative.view = null;
		} catch (NullPointerException npe) {
			// In the event the campaign or creative is invalid, just do nothing.
		}
	}
	
	@Override
	public int compareTo(Creative another) {
		// Ascending by order: order 2 against 5 gives -3, so the lower order sorts first.
		return order - another.order;
	}

	/**
	 * Holds only ids, branding and button texts, which survive fragment recreation through its
	 * bundles; the creative itself is found again when the user acts.
	 */
	public static class CreativeFragment extends DialogFragment
	{

		int creativeId = -1;
		int campaignId = -1;
		boolean branded;
		String positiveText;
		String negativeText;

		/**
		 * Reads the same five keys that startShow and onSaveInstanceState write.
		 */
		protected void parseBundle(Bundle recoveredBundle) {
			this.campaignId = recoveredBundle.getInt("campaign_id");
			this.creativeId = recoveredBundle.getInt("creative_id");
			this.branded = recoveredBundle.getBoolean("branded");
			this.positiveText = recoveredBundle.getString("positive_text");
			this.negativeText = recoveredBundle.getString("negative_text");
		}

		/**
		 * Runs the positive action before dismissing; dismiss does not trigger onCancel, so no
		 * negative action follows.
		 */
		protected void positiveClicked()
		{
			doPositiveAction(campaignId, creativeId, getActivity());
			getDialog().dismiss();
		}

		/**
		 * Copies the fields as soon as arguments are set, before the fragment is created, so
		 * setupDialog can read them.
		 */
		@Override
		public void setArguments(Bundle args)
		{
			this.creativeId = args.getInt("creative_id");
			this.campaignId = args.getInt("campaign_id");
			this.branded = args.getBoolean("branded");
			this.positiveText = args.getString("positive_text");
			this.negativeText = args.getString("negative_text");
			super.setArguments(args);
		}

		
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState)
		{
			savedInstanceState.putInt("creative_id", creativeId);
			savedInstanceState.putInt("campaign_id", campaignId);
			savedInstanceState.putBoolean("branded", branded);
			savedInstanceState.putString("positive_text", positiveText);
			savedInstanceState.putString("negative_text", negativeText);
			super.onSaveInstanceState(savedInstanceState);
		}
		
		/**
		 * Back, the close button and the negative button all end in cancel, so each of them
		 * records the negative action here.
		 */
		@Override
		public void onCancel(DialogInterface dialog)
		{
			super.onCancel(dialog);
			doNegativeAction(campaignId, creativeId);
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setStyle(STYLE_NO_FRAME, R.style.NoodleNewsDialog);
		}
		
	}

	public static class VisualCreativeFragment extends CreativeFragment
	{

		// Keep track of which creative we're showing - it could be either the image or video.
		int selectedVisualId = -1;

		/**
		 * Inflates one layout holding both an image and a video slot and hides the unused one: any
		 * id other than news_image, including news_video, hides news_image.
		 */
		public android.view.View setupDialog(LayoutInflater inflater, int creativeToKeepId)
		{
			//Inflate layout and apply branding to views
			android.view.View view = inflater.inflate(R.layout.news_visual_layout, null);

			// The creative that we should display (will either be the image or the video).
			selectedVisualId = creativeToKeepId;
			
			int removedId = creativeToKeepId == R.id.news_image ? R.id.news_video : R.id.news_image;
			view.findViewById(removedId).setVisibility(android.view.View.GONE);
			
			//Find and apply click listeners
			ImageButton closeButton = view.findViewById(R.id.close_button);
			closeButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(android.view.View v)
				{
					getDialog().cancel();
				}
			});
			Button positiveButton = view.findViewById(R.id.positive_button);
			// A null text, from a JSON null, removes the button entirely rather than showing it
			// empty.
			if (positiveText == null) {
				positiveButton.setEnabled(false);
				positiveButton.setVisibility(android.view.View.GONE);
			} else {
				positiveButton.setText(positiveText);
				positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v)
					{
						positiveClicked();
					}
				});
			}
			Button negativeButton = view.findViewById(R.id.negative_button);
			if (negativeText == null) {
				negativeButton.setEnabled(false);
				negativeButton.setVisibility(android.view.View.GONE);
			} else {
				negativeButton.setText(negativeText);
				negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(android.view.View v)
					{
						getDialog().cancel();
					}
				});
			}
			return view;
		}

		public void applyBranding(android.view.View view)
		{
			// Branded creatives keep the top and bottom bars and lose the close button; unbranded
			// ones keep the close button and lose both bars.
			if (branded) {
				//Don't show the close X on branded creatives.
				ImageButton closeButton = view.findViewById(R.id.close_button);
				closeButton.setVisibility(android.view.View.GONE);
			} else {
				android.view.View brandedTopBar = view.findViewById(R.id.branded_top_bar);
				brandedTopBar.setVisibility(android.view.View.GONE);

				android.view.View brandedBottomBar = view.findViewById(R.id.branded_bottom_bar);
				brandedBottomBar.setVisibility(android.view.View.GONE);
			}
		}

	}
}
