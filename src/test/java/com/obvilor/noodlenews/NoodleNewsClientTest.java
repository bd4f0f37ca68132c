/*
 * Drives the static NoodleNewsClient facade as a game would, against a local PromotionServer that
 * serves session data and keeps each posted body per path. setUp puts the facade's static client
 * back to its exception-state client and clears the static video folder before building a
 * MainActivity, since both outlive a test. Most tests call session(), which starts a session and
 * waits for campaigns, then reach the live client by reflection. waitFor polls for up to 15 s,
 * idling the main looper between checks, because answers, downloads and posts arrive
 * asynchronously.
 */
package com.obvilor.noodlenews;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.obvilor.noodlenews.common.CacheManager;
import com.obvilor.noodlenews.common.Database;
import com.obvilor.noodlenews.common.User;
import com.obvilor.noodlenews.promotion.Campaign;
import com.obvilor.noodlenews.promotion.Creative;
import com.obvilor.noodlenews.promotion.VideoCreative;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import cn.mellevex.sdk.MainActivity;
import stubs.promotion.PromotionServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cross-promotion client through the facade as a game calls it, against the promotion server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NoodleNewsClientTest {

	private PromotionServer server;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		server = PromotionServer.start();
		// The facade's client and the video folder are static; each test starts as a new process.
		Constructor<?> none = Class.forName(NoodleNewsClient.class.getName() + "$ExceptionStateClient").getDeclaredConstructor();
		none.setAccessible(true);
		setStatic(NoodleNewsClient.class, "client", none.newInstance());
		setStatic(VideoCreative.class, "_videoCacheDir", null);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void beforeSessionEveryCallAnswersNothing() {
		// Before any session, counts are 0, flags are false, lookups are null, and showCreative
		// opens no dialog.
		assertEquals(0, NoodleNewsClient.availableCampaignCount());
		assertFalse(NoodleNewsClient.hasPendingCreative());
		assertFalse(NoodleNewsClient.hasPushCampaign());
		assertFalse(NoodleNewsClient.showPushCampaign());
		assertNull(NoodleNewsClient.getNativeCreative());
		assertNull(NoodleNewsClient.getSupportIdentifier());
		assertEquals(0, NoodleNewsClient.getSupportResponseID());
		NoodleNewsClient.showCreative();
		idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sessionPostsTheUserAndAppliesAndSavesTheAnswer() throws Exception {
		session();
		User user = new Database(activity).getUser();
		// The support identifier is "NN-" followed by the first eight characters of the stored
		// user's uuid in upper case.
		assertEquals("NN-" + user.uuid.substring(0, 8).toUpperCase(), NoodleNewsClient.getSupportIdentifier());
		assertEquals(2, NoodleNewsClient.availableCampaignCount());
		NoodleNewsClient.showCreative();
		// A new client sends the saved id and game list back, and keeps the view count.
		setStatic(NoodleNewsClient.class, "client", null);
		// The view count of 1 comes from the showCreative call above, carried over into the new
		// client's campaigns.
		assertEquals(1, session().getCampaignById(1).getCreativeById(101).viewCount);
		// Matched by the stored user's uuid, so posts from other users cannot satisfy the check.
		JSONObject post = posted("/session/", user.uuid);
		assertEquals("[\"com.obvilor.puzzlenoodle\",\"com.obvilor.noodlerun\"]", post.getJSONArray("games").toString());
		assertEquals(new Database(activity).getAdvertisingInfo().getId(), post.getString("advertising_id"));
		assertFalse(post.getBoolean("advertising_limit_tracking"));
		assertEquals("en", post.getString("language"));
		assertEquals("US", post.getString("country"));
	}

	@Test
	public void availabilityCountsUnviewedReadyCreatives() throws Exception {
		NoodleNewsBaseClient client = session();
		assertTrue(NoodleNewsClient.hasPendingCreative());
		// The image creative counts as pending only once its image is loaded, and the video only
		// once creative 401 is ready.
		waitFor(() -> NoodleNewsClient.hasPendingCreative(Creative.Type.IMAGE));
		waitFor(() -> client.getCampaignById(2).getCreativeById(401).isReady());
		assertTrue(NoodleNewsClient.hasPendingCreative(Creative.Type.VIDEO));
	}

	@Test
	public void showCreativeCountsTheViewAndPostsItsButton() throws Exception {
		NoodleNewsBaseClient client = session();
		NoodleNewsClient.showCreative();
		AlertDialog alert = alert();
		assertEquals("Puzzle Noodle is out: untangle 200 bowls of noodles. Free to play.", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button posts a campaign view with action "positive" for creative 101 and
		// opens the game's store link.
		waitFor(() -> viewed(101, "positive"));
		assertEquals("market://details?id=com.obvilor.puzzlenoodle", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals(1, client.getCampaignById(1).getCreativeById(101).viewCount);
		// After its single view, no creative is pending any more.
		assertFalse(NoodleNewsClient.hasPendingCreative());
	}

	@Test
	public void gameAndCampaignGaps() throws Exception {
		// The data's game gap is 60 s and the video campaign's 3600 s.
		lastView(System.currentTimeMillis() / 1000 - 30);
		// 30 s after the last view is inside the 60 s game gap, so nothing is pending.
		session();
		assertFalse(NoodleNewsClient.hasPendingCreative());

		lastView(System.currentTimeMillis() / 1000 - 120);
		setStatic(NoodleNewsClient.class, "client", null);
		NoodleNewsBaseClient client = session();
		waitFor(() -> client.getCampaignById(2).getCreativeById(401).isReady());
		assertTrue(NoodleNewsClient.hasPendingCreative(Creative.Type.TEXT));
		// 120 s clears the 60 s game gap but not the video campaign's 3600 s gap. So a text
		// creative is pending while the ready video is not.
		assertFalse(NoodleNewsClient.hasPendingCreative(Creative.Type.VIDEO));
	}

	@Test
	public void pushShowsItsUnviewedCreativeElseReplaysAReadyOne() throws Exception {
		Intent push = new Intent(activity, MainActivity.class).putExtra("notification_campaign_id", "2");
		// The activity is rebuilt with the push intent, which names campaign 2 in the
		// notification_campaign_id extra, so the session starts with a push campaign pending.
		activity = Robolectric.buildActivity(MainActivity.class, push).setup().get();
		NoodleNewsBaseClient client = session();
		assertTrue(NoodleNewsClient.hasPushCampaign());
		Creative video = client.getCampaignById(2).getCreativeById(401);
		waitFor(video::isReady);
		assertTrue(NoodleNewsClient.showPushCampaign());
		assertFalse(NoodleNewsClient.hasPushCampaign());
		// Showing the push clears the push flag and shows the video in a fragment tagged
		// "noodlenews_video".
		assertNotNull(fragment("noodlenews_video"));

		// Viewed now, and inside both gaps: a new push replays it.
		NoodleNewsClient.onNewIntent(push);
		assertTrue(NoodleNewsClient.showPushCampaign());
		// The replay is counted as a second view of the same video creative.
		assertEquals(2, video.viewCount);
	}

	@Test
	public void nativeCreativeGivesItsDataAndCountsHitsAndDismissals() throws Exception {
		Locale.setDefault(new Locale("tr", "TR"));
		NoodleNewsBaseClient client = session();
		assertEquals("Puzzle Noodle", new JSONObject(NoodleNewsClient.getNativeCreative()).getString("title"));
		NoodleNewsClient.hitNativeCreative(301);
		waitFor(() -> viewed(301, "positive"));
		assertEquals("market://details?id=com.obvilor.puzzlenoodle", shadowOf(activity).getNextStartedActivity().getDataString());
		NoodleNewsClient.dismissedNativeCreative(301);
		// A hit counts one view and posts "positive"; the dismissal counts a second view and posts
		// "negative".
		assertEquals(2, client.getCampaignById(1).getCreativeById(301).viewCount);
		waitFor(() -> viewed(301, "negative"));
	}

	@Test
	public void moreGamesLoadsTheStudioPageAndHandsStoreLinksOn() throws Exception {
		session();
		NoodleNewsClient.showMoreGames();
		idle();
		WebView web = (WebView) fragment("noodlenews_more_games").getView().findViewById(R.id.web_view);
		// The page URL carries the bundle id, platform "android", version 1 and amzn=1.
		assertEquals("https://news.studio.example/more_games/?bundle_id=com.obvilor.anothercasesolved&platform=android&version=1&amzn=1",
				shadowOf(web).getLastLoadedUrl());
		// A market link is handed on as a started activity and returns true; a plain https link
		// returns false, so it stays in the web view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.obvilor.noodlerun"));
		assertEquals("market://details?id=com.obvilor.noodlerun", shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.studio.example/more_games/2"));
	}

	@Test
	public void supportResponseIsJoinedShownAcknowledgedAndRemoved() throws Exception {
		session();
		assertEquals(7, NoodleNewsClient.getSupportResponseID());
		// The response's identifiers are joined with commas; an id with no response gives null.
		assertEquals("order-1001,order-1002", NoodleNewsClient.getSupportResponseContent(7));
		assertNull(NoodleNewsClient.getSupportResponseContent(8));
		NoodleNewsClient.acknowledgeSupportResponse(7);
		// Acknowledging shows the response's message, posts its id in support_ids to
		// /ack_content/, and leaves no response, so the id reads -1.
		assertEquals("Your two lost purchases are restored. Thanks for your patience!", shadowOf(alert()).getMessage());
		assertEquals("[7]", posted("/ack_content/", uuid()).getJSONArray("support_ids").toString());
		assertEquals(-1, NoodleNewsClient.getSupportResponseID());
	}

	@Test
	public void debugResetsViewsAndForcesAType() throws Exception {
		NoodleNewsBaseClient client = session();
		NoodleNewsClient.showCreative();
		// Resetting zeroes the view counts, so the creative shown just before is pending again.
		NoodleNewsClient.Debug.resetCreativeViews();
		assertEquals(0, client.getCampaignById(1).getCreativeById(101).viewCount);
		assertTrue(NoodleNewsClient.hasPendingCreative());

		waitFor(() -> client.getCampaignById(1).getCreativeById(201).isReady());
		// Forcing IMAGE once creative 201 is ready shows the image fragment; its close button
		// posts a "negative" view.
		NoodleNewsClient.Debug.forceShowCreative(Creative.Type.IMAGE);
		DialogFragment image = fragment("noodlenews_image");
		assertNotNull(((ImageView) image.getView().findViewById(R.id.news_image)).getDrawable());
		image.getView().findViewById(R.id.close_button).performClick();
		waitFor(() -> viewed(201, "negative"));
	}

	@Test
	public void videoIsCachedUnderItsExpiryRenewedAndCleaned() throws Exception {
		NoodleNewsBaseClient client = session();
		Campaign campaign = client.getCampaignById(2);
		waitFor(() -> campaign.getCreativeById(401).isReady());
		File folder = new File(client.getVideoCacheDirectoryPath());
		String url = "https://news.publisher.example/media/promo.mp4?expires=604800";
		// Cached files are named nnvid_, the URL's hashCode, an underscore and the expiry in epoch
		// milliseconds. For this URL the expiry is expected seven days (604800 s) ahead.
		assertExpiry(folder, url, 604800L * 1000);

		// No Expires header: one month. A JSON null text means no button.
		String plain = "https://news.publisher.example/media/promo.mp4";
		VideoCreative monthly = new VideoCreative(campaign, video(plain).put("positive_text", JSONObject.NULL));
		assertNull(monthly.positiveText);
		waitFor(monthly::isReady);
		assertExpiry(folder, plain, 30L * 24 * 3600 * 1000);

		// A cached copy gets the new expiry; expired files are cleaned.
		File cached = folder.listFiles((d, n) -> n.startsWith("nnvid_" + url.hashCode() + "_"))[0];
		// Renaming the file to expiry 1000 ms makes the cached copy long expired. A new creative
		// for the same URL must leave exactly one file, with the expiry a week ahead.
		assertTrue(cached.renameTo(new File(folder, "nnvid_" + url.hashCode() + "_1000")));
		VideoCreative renewed = new VideoCreative(campaign, video(url));
		waitFor(renewed::isReady);
		assertExpiry(folder, url, 604800L * 1000);

		// A failed download crashes nothing and leaves no file that would count as cached.
		Throwable[] crash = {null};
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Any uncaught exception, including one thrown on a download thread, is captured here
		// instead of ending the test; the previous handler is restored afterwards.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		String missing = "https://news.publisher.example/media/missing.mp4";
		VideoCreative failed = new VideoCreative(campaign, video(missing));
		boolean[] done = {false};
		// Tasks queued earlier on AsyncTask's serial executor have run by the time this marker
		// runs, because the executor runs its tasks one at a time in order.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitFor(() -> done[0]);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertNull(crash[0]);
		assertFalse(failed.isReady());
		assertEquals(0, folder.list((d, n) -> n.startsWith("nnvid_" + missing.hashCode() + "_")).length);
		// An extra file named with expiry 1000 ms counts as expired; cleaning removes it and
		// leaves two files.
		assertTrue(new File(folder, "nnvid_1_1000").createNewFile());
		CacheManager.cleanVideoCache(activity);
		assertEquals(2, folder.list().length);
	}

	@Test
	public void sessionAnswerWithoutGameDetailsFailsBeforeAnythingIsApplied() throws Exception {
		// The removed entry is put back in finally, so server data is whole even if the wait times
		// out.
		Object details = server.data.remove("game_details");
		try {
			startAndAwaitAnswer();
		} finally {
			server.data.put("game_details", details);
		}
		// Nothing from the answer is applied: no campaigns and no support identifier.
		assertEquals(0, NoodleNewsClient.availableCampaignCount());
		assertNull(NoodleNewsClient.getSupportIdentifier());
	}

	@Test
	public void badSupportResponseFailsTheSessionAfterTheCampaigns() throws Exception {
		Object responses = server.data.remove("support_responses");
		// A support response with no identifiers fails the session after the campaigns have been
		// applied. So two campaigns remain available, but no support response does.
		server.data.put("support_responses", new JSONArray("[{\"id\": 8, \"identifiers\": []}]"));
		try {
			startAndAwaitAnswer();
		} finally {
			server.data.put("support_responses", responses);
		}
		assertEquals(2, NoodleNewsClient.availableCampaignCount());
		assertEquals(-1, NoodleNewsClient.getSupportResponseID());
	}

	// helpers ////////////////////////////////////////////////////////////////////////////////////

	private NoodleNewsBaseClient session() throws Exception {
		// Returns only once at least one campaign is available; a session whose answer brings none
		// would time out here.
		NoodleNewsClient.startSession(activity, "android");
		waitFor(() -> NoodleNewsClient.availableCampaignCount() > 0);
		return client();
	}

	/**
	 * Reads the facade's private static client field, which is replaced when a session builds a
	 * new client.
	 */
	private static NoodleNewsBaseClient client() throws Exception {
		Field client = NoodleNewsClient.class.getDeclaredField("client");
		client.setAccessible(true);
		return (NoodleNewsBaseClient) client.get(null);
	}

	/** Starts a session and waits until the main thread has handled its answer. */
	private void startAndAwaitAnswer() throws Exception {
		NoodleNewsClient.startSession(activity, "android");
		// The queue is read from the client installed by startSession, so this must run after that
		// call.
		Field queue = NoodleNewsBaseClient.class.getDeclaredField("_volleyQueue");
		queue.setAccessible(true);
		boolean[] handled = {false};
		((RequestQueue) queue.get(client())).addRequestFinishedListener(request -> handled[0] = true);
		waitFor(() -> handled[0]);
	}

	/**
	 * Saves a last-view time in seconds since the epoch on the stored user, for the next session
	 * to read.
	 */
	private void lastView(long seconds) {
		Database database = new Database(activity);
		User user = database.getUser();
		user.lastViewSecondsSinceEpoch = seconds;
		database.saveUser(user);
	}

	private String uuid() {
		return new Database(activity).getUser().uuid;
	}

	/** Waits for a post to path from the user with this id. */
	private JSONObject posted(String path, String id) throws Exception {
		JSONObject[] found = new JSONObject[1];
		waitFor(() -> {
			for (JSONObject body : server.kept(path)) {
				// If several posts match, the last one kept by the server wins.
				if (body.optString("id").equals(id)) found[0] = body;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private boolean viewed(int creativeId, String action) throws Exception {
		// A view matches only on creative id, action and the current user's uuid together.
		for (JSONObject view : server.kept("/campaign_view/")) {
			if (view.optInt("creative_id") == creativeId && view.optString("action").equals(action) && view.optString("id").equals(uuid())) return true;
		}
		return false;
	}

	private AlertDialog alert() {
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private DialogFragment fragment(String tag) {
		idle();
		return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
	}

	private static JSONObject video(String url) throws Exception {
		// Creative id 402 without branding; positive_action and negative_text are given the text
		// "null".
		return new JSONObject().put("id", 402).put("branded", false).put("video_url", url)
				.put("positive_action", "null").put("positive_text", "Play").put("negative_text", "null");
	}

	/**
	 * Exactly one cached file must exist for the URL, with the expiry taken after the last
	 * underscore. The expiry must lie within 3 days of now plus fromNow; for the week case that is
	 * 604,800,000 ms ± 259,200,000 ms.
	 */
	private static void assertExpiry(File folder, String url, long fromNow) {
		String[] names = folder.list((d, n) -> n.startsWith("nnvid_" + url.hashCode() + "_"));
		assertEquals(Arrays.toString(names), 1, names.length);
		long expiry = Long.parseLong(names[0].substring(names[0].lastIndexOf('_') + 1));
		assertTrue(names[0], Math.abs(System.currentTimeMillis() + fromNow - expiry) < 3L * 24 * 3600 * 1000);
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	interface Check {
		boolean ok() throws Exception;
	}

	/**
	 * The check runs first, so an already-true check returns without idling. Otherwise the loop
	 * idles the main looper and sleeps 20 ms per round, and fails with "timed out" after 15 s.
	 */
	private static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			idle();
			Thread.sleep(20);
		}
	}
}
