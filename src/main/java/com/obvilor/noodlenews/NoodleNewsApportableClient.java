/*
 * Subclass of NoodleNewsBaseClient that passes activity and url to the base constructor and
 * overrides three hooks with empty bodies.
 */
package com.obvilor.noodlenews;

import android.app.Activity;

import com.android.volley.VolleyError;

public class NoodleNewsApportableClient extends NoodleNewsBaseClient {

	public NoodleNewsApportableClient(Activity activity, String url) {
		super(activity, url);
	}

	@Override
	protected void parseSessionError(VolleyError error) {
	}

	@Override
	protected void sessionResponseParsed(boolean registrationOnly) {
	}

	@Override
	protected void startGCMService() {
	}
}
