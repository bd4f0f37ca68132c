/*
 * Parses one campaign JSON object into four typed creative lists. The constructor walks every
 * Creative.Type and reads the array under that type's key. For each entry it builds the matching
 * subclass with this campaign as parent, then sets the creative's order from its "order" field.
 * getAllCreatives merges the lists and sorts them, and getCreativeById searches that merged
 * result.
 */
package com.obvilor.noodlenews.promotion;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign from the session answer: its id, its own gap between views, and its creatives, listed
 * in the JSON under each Creative.Type's key and shown in ascending "order".
 */
public class Campaign
{
	public final int id;
	public final int secondsBetweenViews;

	public final List<TextCreative> textCreatives = new LinkedList<>();
	public final List<ImageCreative> imageCreatives = new LinkedList<>();
	public final List<VideoCreative> videoCreatives = new LinkedList<>();
	public final List<NativeCreative> nativeCreatives = new LinkedList<>();

	public Campaign(JSONObject json) throws JSONException
	{
		this.id = json.getInt("id");
		// 0 means no campaign gap between views.
		this.secondsBetweenViews = json.optInt("seconds_between_views", 0);

		for (Creative.Type type : Creative.Type.values())
		{
			// A type with no array in the JSON gives null, which the loop condition treats as zero
			// creatives.
			JSONArray creatives = json.optJSONArray(type.toString());

			for (int i = 0; creatives != null && i < creatives.length(); i++)
			{
				JSONObject creativeJSON = creatives.getJSONObject(i);
				Creative creative;

				switch (type)
				{
					case TEXT:
						creative = new TextCreative(this, creativeJSON);
						this.textCreatives.add((TextCreative) creative);
						break;
					case IMAGE:
						creative = new ImageCreative(this, creativeJSON);
						this.imageCreatives.add((ImageCreative) creative);
						break;
					case VIDEO:
						creative = new VideoCreative(this, creativeJSON);
						this.videoCreatives.add((VideoCreative) creative);
						break;
					case NATIVE:
						creative = new NativeCreative(this, creativeJSON);
						this.nativeCreatives.add((NativeCreative) creative);
						break;
					default:
						// Skips the order assignment below for any type this switch does not
						// handle.
						continue;
				}

				// Set only after the subclass constructor has returned, so order is still unset
				// while that constructor runs; a missing "order" counts as 0.
				creative.order = creativeJSON.optInt("order", 0);
			}
		}
	}

	/**
	 * Every creative of the campaign, in ascending order.
	 */
	public List<Creative> getAllCreatives()
	{
		List<Creative> all = new LinkedList<>();
		all.addAll(this.textCreatives);
		all.addAll(this.imageCreatives);
		all.addAll(this.videoCreatives);
		all.addAll(this.nativeCreatives);
		// Sorts by Creative's natural ordering; the merged list is built anew on each call, so
		// every getCreativeById call also rebuilds and sorts it.
		Collections.sort(all);
		return all;
	}

	public Creative getCreativeById(int creativeId)
	{
		for (Creative creative : this.getAllCreatives())
		{
			if (creative.id == creativeId)
			{
				return creative;
			}
		}
		// Null when no creative of any type has that id.
		return null;
	}
}
