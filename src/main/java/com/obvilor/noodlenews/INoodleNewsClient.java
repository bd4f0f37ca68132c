/*
 * Declares what a client offers: sessions, pending creatives and campaigns, native creatives,
 * support responses and intent handling. It also holds shared string constants for keys, a server
 * host and a URL scheme.
 */
package com.obvilor.noodlenews;

import android.content.Intent;

import com.obvilor.noodlenews.promotion.Creative;

public interface INoodleNewsClient {
	/**
	 * Interface fields are implicitly public, static and final, so every implementer and caller
	 * sees these same constants.
	 */
	static String UUID_KEY = "id";
	static String ADID_KEY = "advertising_id";
	static String AD_TRACKING_KEY = "advertising_limit_tracking";
	static String LANGUAGE_CODE_KEY = "language";
	static String COUNTRY_CODE_KEY = "country";
	/**
	 * Holds the same string as GAMELIST_KEY, so the two names give identical keys.
	 */
	static String INSTALLEDGAMES_KEY = "games";
	static String PUSH_TOKEN_KEY = "push_token";
	static String SUPPORT_IDENTIFIER = "support_id";
	static String CAMPAIGNS_KEY = "campaigns";
	static String GAMELIST_KEY = "games";
	static String GAME_DETAILS_KEY = "game_details";
	static String SUPPORT_RESPONSES = "support_responses";
	static String NEWS_SERVER = "content.example";
	static String NEWS_URL_SCHEME = "https";
	static String NOTIFICATION_CAMPAIGN_ID = "notification_campaign_id";

	public void showMoreGames();
	
	public void showCreative();
	
	/**
	 * The overload below takes no Creative.Type.
	 */
	public boolean hasPendingCreative(Creative.Type type);

	public boolean hasPendingCreative();
	
	public void startSession();

    public int availableCampaignCount();

    public boolean hasPushCampaign();

    public boolean showPushCampaign();

	public String getNativeCreative();
	
	public void hitNativeCreative(int creativeId);
	
	public void dismissedNativeCreative(int creativeId);

	public String getSupportIdentifier();
	
	public void onNewIntent(Intent intent);

	public String getSupportResponseContent(int updateId);

	public void acknowledgeSupportResponse(int updateId);

	public int getSupportResponseID();
}
