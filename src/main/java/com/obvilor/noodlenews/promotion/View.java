/*
 * Records one impression of a creative: the milliseconds from construction until finish, and the
 * action that ended it. finish stores both and hands the record to the client. getJSON turns it
 * into the object sent for it.
 */
package com.obvilor.noodlenews.promotion;

import com.obvilor.noodlenews.NoodleNewsClient;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class View {
	/**
	 * InternalKey's constructor is private, so only View can create one; this single instance is
	 * what NoodleNewsClient.internal is given.
	 */
	protected static InternalKey key = new InternalKey();
	public static class InternalKey { private InternalKey() {} }
	public static enum Action {POSITIVE, NEGATIVE, UNKNOWN}

	/**
	 * The timer starts when the View is constructed, not when the creative appears on screen.
	 */
	private long impressionStartTime = Calendar.getInstance().getTimeInMillis();
	/**
	 * -1 marks an id not taken from a creative, as with the no-argument constructor.
	 */
	public int creativeId = -1;
	public int campaignId = -1;
	public long impressionMilliseconds = -1;
	public Action action = Action.UNKNOWN;

	public View() { }

	public View(Creative creative) {
		this();
		this.creativeId = creative.id;
		this.campaignId = creative.campaign.id;
	}

	public void finish(Action action) {
		// Example: built at 1000 ms and finished at 4500 ms gives 3500 impression milliseconds.
		this.impressionMilliseconds = Calendar.getInstance().getTimeInMillis() - this.impressionStartTime;
		this.action = action;
		NoodleNewsClient.internal(key).viewCompleted(this);
	}

	public JSONObject getJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("campaign_id", this.campaignId);
		json.put("creative_id", this.creativeId);
		// Sent in lower case, e.g. "positive", on any device locale.
		json.put("action", this.action.name().toLowerCase(Locale.ROOT));
		json.put("impression_milliseconds", this.impressionMilliseconds);
		return json;
	}
}
