/*
 * Abstract Android client for a promotion service, which loads campaigns and support messages from
 * a session request and then picks, shows and records creatives. startSession builds the Volley
 * queue and shared image loader, then StartSessionPOSTTask posts user data in the background. Its
 * response listener refills campaigns, support responses, user ids and the game list, and reports
 * the outcome through sessionResponseParsed or parseSessionError. Creative selection in
 * getCreative checks the user's last view time against game-wide and per-campaign cooldowns, and
 * showing through showCreative writes the view count and view time back to the Database.
 * viewCompleted and support acknowledgements use the queue created by startSession, so they need
 * that call to have run first.
 */
package com.obvilor.noodlenews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.obvilor.noodlenews.common.CacheManager;
import com.obvilor.noodlenews.common.Database;
import com.obvilor.noodlenews.common.GameConfig;
import com.obvilor.noodlenews.common.NoodleImageCache;
import com.obvilor.noodlenews.common.User;
import com.obvilor.noodlenews.promotion.Campaign;
import com.obvilor.noodlenews.promotion.Creative;
import com.obvilor.noodlenews.promotion.ImageCreative;
import com.obvilor.noodlenews.promotion.MoreGamesFragment;
import com.obvilor.noodlenews.promotion.NativeCreative;
import com.obvilor.noodlenews.support.SupportResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

abstract class NoodleNewsBaseClient extends NoodleNewsClient.NoodleNewsClientInternal implements INoodleNewsClient
{
	protected Activity activity;
	private String platform;
	private RequestQueue _volleyQueue;

	/**
	 * Guards startSession so a second call does not build another queue or send another session
	 * request.
	 */
	private boolean _sessionStarted = false;
	/**
	 * Null means no pending push campaign. onNewIntentPrivate only stores non-negative ids, and
	 * showPushCampaign clears it once something is shown.
	 */
	private Integer pushedCampaignId = null;

	private GameConfig gameConfig;

	private Database database;
	private User user;

	protected List<Campaign> campaigns = new LinkedList<>();
	protected List<SupportResponse> supportResponses = new LinkedList<>();


	/**
	 * Loads the stored user before anything else so later calls can read its cooldown timestamps.
	 * It also checks the launching intent for a push campaign id.
	 */
	public NoodleNewsBaseClient(Activity activity, String platform)
	{
		this.activity = activity;
		this.platform = platform;

		this.gameConfig = new GameConfig();

		this.database = new Database(activity);
		this.user = this.database.getUser();

		onNewIntentPrivate(activity.getIntent());
	}


	// Start Session //////////////////////////////////////////////////////////////////////////////
	@Override
	public void startSession()
	{
		if (!this._sessionStarted)
		{
			BasicNetwork volleyNet = new BasicNetwork(new HurlStack());
			this._volleyQueue = new RequestQueue(CacheManager.getVolleyDiskCache(this.activity), volleyNet);
			this._volleyQueue.start();

			// The loader is handed to ImageCreative as a single shared instance. A batch delay of
			// 0 delivers each image response as soon as it arrives instead of grouping them.
			final ImageLoader imageLoader = new ImageLoader(this._volleyQueue, new NoodleImageCache(this.activity.getCacheDir().getPath()));
			imageLoader.setBatchedResponseDelay(0);
			ImageCreative.setImageLoader(imageLoader);

			CacheManager.cleanVideoCache(this.activity);

			this._sessionStarted = true;

			// Session data goes out only after the queue exists, because the background task adds
			// its request to that queue.
			startSessionPOST();
			startGCMService();
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		onNewIntentPrivate(intent);
	}


	// Availability ///////////////////////////////////////////////////////////////////////////////
	@Override
	public int availableCampaignCount()
	{
		return this.getAvailableCount(AvailableCountType.CAMPAIGN);
	}

	/**
	 * CAMPAIGN counts campaigns with at least one unviewed creative, breaking after the first hit.
	 * CREATIVE counts every unviewed creative. Example: campaign A has three creatives with one
	 * viewed, and campaign B has all viewed; CAMPAIGN gives 1 and CREATIVE gives 2. Readiness and
	 * cooldowns are not checked here.
	 */
	private int getAvailableCount(AvailableCountType type)
	{
		int availableCount = 0;

		for (Campaign campaign : this.campaigns)
		{
			for (final Creative creative : campaign.getAllCreatives())
			{
				if (creative.hasBeenViewed())
				{
					continue;
				}

				availableCount++;

				if (type == AvailableCountType.CAMPAIGN)
				{
					break;
				}

			}
		}

		return availableCount;
	}

	@Override
	public boolean hasPendingCreative()
	{
		return this.hasPendingCreative(null);
	}

	/**
	 * Runs the full getCreative check, so the result is false during a cooldown even when unviewed
	 * creatives exist.
	 */
	@Override
	public boolean hasPendingCreative(Creative.Type creativeType)
	{
		Creative creative = this.getCreative(creativeType);

		return creative != null;
	}


	// Push ///////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean hasPushCampaign()
	{
		return this.pushedCampaignId != null && this.pushedCampaignId >= 0;
	}

	/**
	 * The first pass prefers a ready, unviewed, non-native creative. The second pass falls back to
	 * one that is ready but already viewed. If the campaign is not loaded yet, for example before
	 * the session response arrives, the id is kept so a later call can retry.
	 */
	@Override
	public boolean showPushCampaign()
	{
		boolean campaignShown = false;
		Creative creativeToShow = null;

		if (this.pushedCampaignId != null && this.pushedCampaignId >= 0)
		{
			Campaign campaign = this.getCampaignById(this.pushedCampaignId);

			if (campaign != null)
			{
				List<Creative> allCreatives = campaign.getAllCreatives();

				for (Creative creative : allCreatives)
				{
					if (creative.type != Creative.Type.NATIVE && !creative.hasBeenViewed() && creative.isReady())
					{
						creativeToShow = creative;
						break;
					}
				}

				if (creativeToShow == null)
				{
					for (Creative creative : allCreatives)
					{
						if (creative.type != Creative.Type.NATIVE && creative.isReady())
						{
							creativeToShow = creative;
							break;
						}
					}
				}

			}
		}

		if (creativeToShow != null)
		{
			campaignShown = true;
			this.showCreative(creativeToShow);
			this.pushedCampaignId = null;
		}

		return campaignShown;
	}


	// Show Creative //////////////////////////////////////////////////////////////////////////////
	@Override
	public void forceShowCreative(Creative.Type requestedCreativeType)
	{
		for (Campaign campaign : this.campaigns)
		{
			boolean creativeShown = false;

			List<Creative> creatives = campaign.getAllCreatives();

			for (final Creative creative : creatives)
			{
				if (requestedCreativeType != null && requestedCreativeType == creative.type)
				{
					this.showCreative(creative);
					creativeShown = true;
					break;
				}
			}

			if (creativeShown)
			{
				break;
			}
		}
	}

	@Override
	public void showCreative()
	{
		this.showCreative((Creative.Type) null);
	}

	/**
	 * Returns the JSON text of the first eligible native creative. It returns null when a cooldown
	 * blocks views or none qualifies.
	 */
	@Override
	public String getNativeCreative()
	{
		String json = null;

		Creative creative = this.getCreative(Creative.Type.NATIVE);

		if (creative != null)
		{
			NativeCreative nativeCreative = (NativeCreative) creative;
			json = nativeCreative.data.toString();
		}

		return json;
	}

	/**
	 * The break leaves only the inner loop, so a native creative with the same id in several
	 * campaigns is recorded once per campaign. Saving the view time starts the cooldown that
	 * getCreative checks.
	 */
	@Override
	public void hitNativeCreative(int id)
	{
		for (Campaign campaign : this.campaigns)
		{
			for (NativeCreative nativeCreative : campaign.nativeCreatives)
			{
				if (nativeCreative.id == id)
				{
					this.database.incrementViewCount(nativeCreative);
					this.user.updateViewTime();
					this.database.saveUser(this.user);

					nativeCreative.showed(true, this.activity);
					break;
				}
			}
		}
	}

	/**
	 * Records the view and view time exactly as a hit does, but reports false to showed.
	 */
	@Override
	public void dismissedNativeCreative(int id)
	{
		for (Campaign campaign : this.campaigns)
		{
			for (NativeCreative nativeCreative : campaign.nativeCreatives)
			{
				if (nativeCreative.id == id)
				{
					this.database.incrementViewCount(nativeCreative);
					this.user.updateViewTime();
					this.database.saveUser(this.user);

					nativeCreative.showed(false, this.activity);
					break;
				}
			}
		}
	}

	@Override
	public void showMoreGames()
	{
		// The URL has a scheme and host but no path. The fragment also gets the platform and the
		// app's package name under the keys it reads.
		Bundle arguments = new Bundle();

		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder
			.scheme("https")
			.encodedAuthority("news.publisher.example");

		final String url = uriBuilder.build().toString();
		Timber.d("OPENING MORE GAMES - " + url);
		arguments.putString("more_games_url", url);
		arguments.putString("platform", this.platform);
		arguments.putString("bundle_id", this.activity.getApplicationContext().getPackageName());

		MoreGamesFragment frag = new MoreGamesFragment();
		frag.setArguments(arguments);
		frag.show(this.activity.getFragmentManager(), "noodlenews_more_games");
	}


	// Support ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String getSupportIdentifier()
	{
		return (this.user != null) ? this.user.supportIdentifier : null;
	}

	/**
	 * Returns the id of the oldest pending support response, or -1 when none is pending.
	 */
	@Override
	public int getSupportResponseID()
	{
		int supportResponseId = -1;

		if (this.supportResponses.size() > 0)
		{
			supportResponseId = this.supportResponses.get(0).id;
		}

		return supportResponseId;
	}

	/**
	 * Joins the identifiers with commas, so ["a","b"] becomes "a,b" and an empty list gives "". An
	 * unknown id returns null.
	 */
	@Override
	public String getSupportResponseContent(int id)
	{
		String content = null;

		for (SupportResponse supportResponse : this.supportResponses)
		{
			if (supportResponse.id == id)
			{
				StringBuilder contentBuilder = new StringBuilder();

				for (int i = 0; i < supportResponse.identifiers.size(); i++)
				{
					if (i > 0)
					{
						contentBuilder.append(',');
					}

					contentBuilder.append(supportResponse.identifiers.get(i));
				}

				content = contentBuilder.toString();
				break;
			}
		}

		return content;
	}

	/**
	 * Shows the message, tells the server and drops the response locally. The break after remove
	 * is needed because continuing a for-each loop after changing the list throws
	 * ConcurrentModificationException.
	 */
	@Override
	public void acknowledgeSupportResponse(int id)
	{
		for (SupportResponse supportResponse : this.supportResponses)
		{
			if (supportResponse.id == id)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);

				LayoutInflater inflater = this.activity.getLayoutInflater();
				View dialogTitle = inflater.inflate(R.layout.news_text_alert_branded, null);

				builder.setCustomTitle(dialogTitle);

				TextView dialogTitleText = dialogTitle.findViewById(R.id.title);
				dialogTitleText.setText("Publisher Support");

				builder.setNeutralButton(android.R.string.ok, null);

				builder.setMessage(supportResponse.message);

				builder.show();

				this.sendSupportResponseAcknowledgement(supportResponse);
				this.supportResponses.remove(supportResponse);
				break;
			}
		}
	}


	// internal ///////////////////////////////////////////////////////////////////////////////////

	protected abstract void startGCMService();

	/**
	 * Called from the session request's error listener with the Volley error.
	 */
	protected abstract void parseSessionError(VolleyError error);
	/**
	 * Called with true once every parse step finishes, and with false when any step throws.
	 */
	protected abstract void sessionResponseParsed(boolean success);


	/**
	 * A missing extra leaves any earlier pending id in place, and negative values are ignored too.
	 * A non-numeric extra makes Integer.parseInt throw NumberFormatException up to the constructor
	 * or onNewIntent.
	 */
	private void onNewIntentPrivate(Intent intent)
	{
		// Setup for Push notifications
		Integer pushedCampaignId = -1;

		if (intent != null)
		{
			String pushedCampaignIdString = intent.getStringExtra("notification_campaign_id");

			if (pushedCampaignIdString != null)
			{
				pushedCampaignId = Integer.parseInt(pushedCampaignIdString);
			}

		}

		if (pushedCampaignId >= 0)
		{
			this.pushedCampaignId = pushedCampaignId;
		}
	}

	// Start Session //////////////////////////////////////////////////////////////////////////////
	protected void startSessionPOST()
	{
		new StartSessionPOSTTask().execute();
	}


	// Parsing ////////////////////////////////////////////////////////////////////////////////////
	private void parseGameDetails(JSONObject response) throws JSONException
	{
		JSONObject gameDetails = response.getJSONObject("game_details");

		this.gameConfig.secondsBetweenViews = gameDetails.optInt("seconds_between_views", 0);
	}

	/**
	 * Failures are only logged and never reach the response listener. A missing campaigns key
	 * throws before clear and keeps the old list. A bad entry stops the loop after the earlier
	 * campaigns were already added.
	 */
	private void parseCampaigns(JSONObject response)
	{
		try
		{
			JSONArray responseCampaigns = response.getJSONArray("campaigns");

			// Always wipe it out
			this.campaigns.clear();

			for (int i = 0; i < responseCampaigns.length(); i++)
			{
				JSONObject campaignJSON = responseCampaigns.getJSONObject(i);

				Campaign campaign = new Campaign(campaignJSON);

				for (final Creative creative : campaign.getAllCreatives())
				{
					// Copies the persisted view count onto each freshly built creative, so
					// creatives viewed in earlier sessions still count as viewed.
					creative.viewCount = this.database.getViewCount(creative);
				}

				this.campaigns.add(campaign);
				Timber.d("Added campaign to list.");
			}
		}
		catch (Exception e)
		{
			Timber.e("Uh-oh! - " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The bundle ids are the keys of the games object, in the order returned by names(). The
	 * LinkedHashSet keeps that order. Errors are logged and swallowed.
	 */
	private void parseGameList(JSONObject response)
	{
		try
		{
			JSONObject responseGameList = response.getJSONObject("games");

			LinkedHashSet<String> gameIdsList = new LinkedHashSet<>(responseGameList.length());

			for (int i = 0; i < responseGameList.length(); i++)
			{
				String bundleId = responseGameList.names().getString(i);
				gameIdsList.add(bundleId);
			}

			this.database.saveGameList(gameIdsList, this.user);

		}
		catch (Exception e)
		{
			Timber.e("Uh-oh! - " + e.getMessage());
		}
	}

	/**
	 * uuid is assigned before support_id is read, so a missing support_id leaves the new uuid in
	 * memory but unsaved.
	 */
	private void parseUserIDs(JSONObject response)
	{
		try
		{
			this.user.uuid = response.getString("id");
			this.user.supportIdentifier = response.getString("support_id");

			this.database.saveUser(this.user);
		}
		catch (Exception e)
		{
			Timber.e("Uh-oh! - " + e.getMessage());
		}
	}

	/**
	 * Clears first, so a missing key or a malformed entry leaves the list empty or partly filled
	 * and fails the whole session parse.
	 */
	private void parseSupportResponses(JSONObject response) throws JSONException
	{
		this.supportResponses.clear();
		JSONArray responses = response.getJSONArray("support_responses");

		for (int i = 0; i < responses.length(); i++)
		{
			JSONObject resp = responses.getJSONObject(i);
			int id = resp.getInt("id");
			String message = resp.getString("message");
			JSONArray idents = resp.getJSONArray("identifiers");

			List<String> strIdents = new LinkedList<String>();

			for (int j = 0; j < idents.length(); j++)
			{
				String ident = idents.getString(j);
				strIdents.add(ident);
			}

			SupportResponse supportResponse = new SupportResponse(id, message, strIdents);
			this.supportResponses.add(supportResponse);
		}
	}

	private void updateInstalledGames()
	{
		// Replaces the in-memory user with the copy stored in the database, which parseUserIDs and
		// parseGameList wrote to just before.
		this.user = this.database.getUser();

		Set<String> updated = this.user.games;

		if (!this.user.games.equals(updated))
		{
			this.user.games = updated;
		}
	}

	/**
	 * Posts {"id": uuid, "support_ids": [id]}, and both listeners ignore the result. It uses the
	 * queue from startSession.
	 */
	private void sendSupportResponseAcknowledgement(SupportResponse supportResponse)
	{
		Uri.Builder builder = new Uri.Builder();
		builder
			.scheme("https")
			.encodedAuthority("news.publisher.example")
			.appendEncodedPath("ack_content/")
			.appendQueryParameter("bundle_id", this.activity.getPackageName())
			.appendQueryParameter("platform", this.platform)
			.appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
		final String url = builder.build().toString();

		try
		{
			List<Integer> supportIds = new LinkedList<Integer>();
			supportIds.add(supportResponse.id);

			JSONObject jsonPOSTRequestObject = new JSONObject();
			jsonPOSTRequestObject.put("id", this.user.uuid);
			jsonPOSTRequestObject.put("support_ids", new JSONArray(supportIds));

			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
				jsonPOSTRequestObject,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
					}
				});

			// add the request object to the queue to be executed
			this._volleyQueue.add(req);
		}
		catch (JSONException ex)
		{
			throw new RuntimeException("Error creating JSON object to POST for support acknowledgement");
		}

	}

	private void showCreative(Creative.Type creativeType)
	{
		Creative creative = this.getCreative(creativeType);

		this.showCreative(creative);
	}

	/**
	 * The game-wide check comes first. With a last view at 1000 and secondsBetweenViews of 60, a
	 * call at 1059 returns null and a call at 1060 passes. Each campaign then applies its own
	 * cooldown the same way. Native creatives are skipped unless NATIVE was requested. The first
	 * ready, unviewed creative is returned.
	 */
	private Creative getCreative(Creative.Type creativeType)
	{
		Creative creative = null;
		Timber.d("Checking for creative " + ((creativeType != null) ? creativeType.name() : ""));

		if (this.user.lastViewSecondsSinceEpoch + this.gameConfig.secondsBetweenViews <= (System.currentTimeMillis() / 1000))
		{
			for (Campaign campaign : this.campaigns)
			{
				if (this.user.lastViewSecondsSinceEpoch + campaign.secondsBetweenViews > (System.currentTimeMillis() / 1000))
				{
					Timber.d("Campaign seconds between views not met, skipping...");
					continue;
				}

				List<Creative> allCreatives = new LinkedList<>();

				// A null type searches every creative of the campaign. Each named type copies only
				// its own list.
				if (creativeType == null)
				{
					allCreatives = campaign.getAllCreatives();
				}
				else
				{
					switch (creativeType)
					{
						case TEXT:
							allCreatives.addAll(campaign.textCreatives);
							break;
						case IMAGE:
							allCreatives.addAll(campaign.imageCreatives);
							break;
						case VIDEO:
							allCreatives.addAll(campaign.videoCreatives);
							break;
						case NATIVE:
							allCreatives.addAll(campaign.nativeCreatives);
							break;
						default:
							allCreatives = campaign.getAllCreatives();
							break;
					}
				}

				Timber.d("Sifting through creatives " + allCreatives);

				for (Creative c : allCreatives)
				{
					if (!(creativeType == Creative.Type.NATIVE) && c.type == Creative.Type.NATIVE)
					{
						continue;
					}

					Timber.d("Creative " + c.id + " ready? " + (c.isReady() ? "YES" : "NO") + " / viewed? " + (c.hasBeenViewed() ? "YES" : "NO"));
					if (!c.hasBeenViewed() && c.isReady())
					{
						return c;
					}
				}
			}

		}
		else
		{
			Timber.d("Failed minimum time between views (game)");
			return null;
		}

		if (creative == null)
		{
			Timber.d("No campaigns with eligible creatives");
		}

		return creative;
	}

	// Video caching //////////////////////////////////////////////////////////////////////////////
	@Override
	public String getVideoCacheDirectoryPath()
	{
		return CacheManager.getVideoCacheDirectoryUri(this.activity).getPath();
	}


	// Interface //////////////////////////////////////////////////////////////////////////////////
	@Override
	public Campaign getCampaignById(int campaignId)
	{
		Campaign campaign = null;

		for (Campaign c : this.campaigns)
		{
			if (c.id == campaignId)
			{
				campaign = c;
				break;
			}
		}

		return campaign;
	}

	/**
	 * Sends the view's own JSON with the user's uuid added, and ignores the response. A
	 * JSONException becomes a RuntimeException.
	 */
	@Override
	public void viewCompleted(com.obvilor.noodlenews.promotion.View view)
	{
		// Build up the URL to make the request to
		Uri.Builder builder = new Uri.Builder();
		builder
			.scheme("https")
			.encodedAuthority("news.publisher.example")
			.appendEncodedPath("campaign_view/")
			.appendQueryParameter("bundle_id", this.activity.getPackageName())
			.appendQueryParameter("platform", this.platform)
			.appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
		final String url = builder.build().toString();

		try
		{
			JSONObject jsonPOSTRequestObject = view.getJSON();
			jsonPOSTRequestObject.put("id", this.user.uuid);

			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
				jsonPOSTRequestObject,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
					}
				});

			// add the request object to the queue to be executed
			this._volleyQueue.add(req);
		}
		catch (JSONException ex)
		{
			throw new RuntimeException("Error creating JSON object to POST for completed view");
		}
	}

	/**
	 * Ignores null. After showing, it raises the stored view count and saves a new view time,
	 * which starts the cooldowns that getCreative enforces.
	 */
	@Override
	public void showCreative(Creative creative)
	{
		if (creative != null)
		{
			creative.show(this.activity);

			this.database.incrementViewCount(creative);
			this.user.updateViewTime();
			this.database.saveUser(this.user);
		}
	}


	/**
	 * Erases the stored counts for every loaded creative. Setting the last view time to 0 lets the
	 * next getCreative call pass the cooldown checks at once.
	 */
	@Override
	public void resetCreativeViews()
	{
		Timber.d("Resetting views...");
		for (Campaign campaign : this.campaigns)
		{
			for (final Creative creative : campaign.getAllCreatives())
			{
				Timber.d("Creative " + creative.id + " was viewed " + creative.viewCount + " times");
				this.database.eraseViewCount(creative);
			}
		}

		this.user.lastViewSecondsSinceEpoch = 0;
		this.database.saveUser(this.user);
	}


	/**
	 * Runs off the main thread because the advertising id lookup blocks. Volley then delivers the
	 * response on the main thread, where the parse chain runs.
	 */
	private class StartSessionPOSTTask extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Lookup failures are swallowed. The finally block always returns what the database holds,
		 * which is the value just stored on success or an earlier one on failure.
		 */
		private Database.AdInfoData getAdvertisingInfo()
		{
			Database.AdInfoData advertisingInfo;

			try
			{
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(NoodleNewsBaseClient.this.activity);

				advertisingInfo = new Database.AdInfoData(adInfo);
				NoodleNewsBaseClient.this.database.setAdvertisingInfo(advertisingInfo);
			}
			catch (GooglePlayServicesNotAvailableException ex)
			{
			}
			catch (GooglePlayServicesRepairableException ex)
			{
			}
			catch (IOException ex)
			{
			}
			finally
			{
				// Always hand back what is stored, whether or not the lookup succeeded
				advertisingInfo = NoodleNewsBaseClient.this.database.getAdvertisingInfo();
			}

			return advertisingInfo;
		}

		@Override
		public Void doInBackground(Void... params)
		{
			// Fill in missing user data (ad id)
			NoodleNewsBaseClient.this.user.advertisingInfo = this.getAdvertisingInfo();

			// Build up the URL to make the request to
			Uri.Builder builder = new Uri.Builder();
			builder
				.scheme("https")
				.encodedAuthority("news.publisher.example")
				.appendEncodedPath("session/")
				.appendQueryParameter("bundle_id", NoodleNewsBaseClient.this.activity.getPackageName())
				.appendQueryParameter("platform", NoodleNewsBaseClient.this.platform)
				.appendQueryParameter("version", NoodleNewsClient.CLIENT_VERSION);
			final String url = builder.build().toString();

			// Bundle up the data to be POST'd
			final HashMap<String, Object> POSTMap = new HashMap<>(6);
			POSTMap.put("id", NoodleNewsBaseClient.this.user.uuid);

			// The advertising fields are sent only when a stored id is present. A push token is
			// sent only when one exists.
			if (!NoodleNewsBaseClient.this.user.advertisingInfo.getId().isEmpty())
			{
				POSTMap.put("advertising_id", NoodleNewsBaseClient.this.user.advertisingInfo.getId());
				POSTMap.put("advertising_limit_tracking", NoodleNewsBaseClient.this.user.advertisingInfo.isLimitAdTrackingEnabled());
			}

			if (NoodleNewsBaseClient.this.user.gcmToken != null)
			{
				POSTMap.put("push_token", NoodleNewsBaseClient.this.user.gcmToken);
			}

			POSTMap.put("games", NoodleNewsBaseClient.this.user.games);
			POSTMap.put("language", Locale.getDefault().getLanguage());

			String country = Locale.getDefault().getCountry();
			if (country != null)
			{
				POSTMap.put("country", country);
			}

			JSONObject jsonPOSTRequestObject = new JSONObject(POSTMap);

			// Build up the request and add a response listener to process the results
			Timber.d("Sending START SESSION request (" + url + ")");
			Timber.d(jsonPOSTRequestObject.toString());
			JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url,
				jsonPOSTRequestObject,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						Timber.d("GOT SERVER START SESSION RESPONSE");
						Timber.d(response.toString());

						try
						{
							// Order matters. A throw in parseGameDetails or parseSupportResponses
							// skips the remaining steps and reports failure, while the other parse
							// steps log their own errors.
							NoodleNewsBaseClient.this.parseGameDetails(response);
							NoodleNewsBaseClient.this.parseCampaigns(response);
							NoodleNewsBaseClient.this.parseUserIDs(response);
							NoodleNewsBaseClient.this.parseSupportResponses(response);
							NoodleNewsBaseClient.this.parseGameList(response);
							NoodleNewsBaseClient.this.updateInstalledGames();

							NoodleNewsBaseClient.this.sessionResponseParsed(true);
						}
						catch (Exception e)
						{
							NoodleNewsBaseClient.this.sessionResponseParsed(false);
							Timber.e("Error parsing JSON response from NoodleNews server news.publisher.example - " + e.getMessage());
						}
					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						NoodleNewsBaseClient.this.parseSessionError(error);
					}
				});

			// Add the request to the Volley Queue
			NoodleNewsBaseClient.this._volleyQueue.add(req);

			return null;
		}
	}

	/**
	 * Chooses whether getAvailableCount stops at one creative per campaign or counts every
	 * unviewed creative.
	 */
	private enum AvailableCountType
	{
		CAMPAIGN, CREATIVE
	}

}
