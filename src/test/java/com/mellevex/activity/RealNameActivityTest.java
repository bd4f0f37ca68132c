/*
 * Robolectric tests of RealNameActivity against a RealNameServer stub that is started once for the
 * class. A test registers a device through verify, which posts the same form the page would. It
 * then starts the activity with that device number as ANDROID_ID and polls the main looper while
 * the activity's query thread runs. The outcome is read from the finishing activity: result code 1
 * with a "message" extra of "true" or "false", plus age and PID extras on success.
 */
package com.mellevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mellevex.east2westsdk.util.X5WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;

import stubs.realname.RealNameServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RealNameActivityTest {

	private static RealNameServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// One server serves all three tests, so any state it keeps is shared; each test therefore
		// uses its own device numbers.
		server = new RealNameServer().start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** What the real-name page's form sends when the player fills it in. */
	private static void verify(String deviceNo, String idNo) throws Exception {
		// Registers the device and id pair with the stub, so later queries for deviceNo find it;
		// the test fails unless the stub answers 200.
		HttpURLConnection conn = (HttpURLConnection) new URL("https://authorization.example:9090/wlc/web/submit.php").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(("deviceNo=" + deviceNo + "&name=player&idNo=" + idNo).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(200, conn.getResponseCode());
	}

	private static RealNameActivity start(String deviceNo) {
		// Sets, through ANDROID_ID, the device number the activity queries with.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceNo);
		return Robolectric.buildActivity(RealNameActivity.class, new Intent()).setup().get();
	}

	/** Lets the query thread answer, until the activity finishes or (pageToo) shows the page. */
	private static void await(RealNameActivity activity, boolean pageToo) throws InterruptedException {
		ViewGroup parent = activity.findViewById(activity.getResources().getIdentifier("webView_realname", "id", activity.getPackageName()));
		// At most 500 rounds with a 10 ms sleep, so about five seconds. Each round idles the main
		// looper so results posted from the query thread are delivered; a timeout does not fail
		// here but is left to the asserts that follow.
		for (int i = 0; i < 500 && !activity.isFinishing() && !(pageToo && parent.getChildCount() > 0); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String message(RealNameActivity activity) {
		assertTrue(activity.isFinishing());
		// Code 1 is returned for both outcomes; only the message extra tells true from false.
		assertEquals(1, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra("message");
	}

	@Test
	public void verifiedDeviceGetsTrueWithAgeAndPid() throws Exception {
		// Registers the device before the activity starts, so its first query already finds it.
		verify("device-verified", "110101199003071234");
		RealNameActivity activity = start("device-verified");
		await(activity, false);
		assertEquals("true", message(activity));
		Intent result = shadowOf(activity).getResultIntent();
		// Whole years up to today, computed at run time so the expectation moves with the clock;
		// it stays one lower until this year's birthday has passed.
		int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
		assertEquals(String.valueOf(age), result.getStringExtra("userAge"));
		// Only the length is fixed, 32 characters, because the test cannot know the value itself.
		assertEquals(32, result.getStringExtra("UserPID").length());
	}

	@Test
	public void unverifiedDeviceFailsFirstThenShowsThePageWhichChecksAgain() throws Exception {
		// Nothing is registered for device-new yet, so the first start is expected to finish with
		// false without showing the page.
		RealNameActivity first = start("device-new");
		await(first, false);
		assertEquals("false", message(first));

		// A second start for the same still-unknown device is expected to stay open and add the
		// page; await returns once the container has a child.
		RealNameActivity later = start("device-new");
		await(later, true);
		assertFalse(later.isFinishing());
		ViewGroup parent = later.findViewById(later.getResources().getIdentifier("webView_realname", "id", later.getPackageName()));
		// The inspectable platform WebView is the first child of the X5WebView that the activity
		// adds to the container.
		WebView page = (WebView) ((X5WebView) parent.getChildAt(0)).getChildAt(0);
		// The page URL must carry the sku, the device number and bizId as query parameters.
		assertEquals("https://authorization.example:9090/wlc/web/index2.html?sku=anothercasesolved_mz&deviceNo=device-new&bizId=1101999999",
				shadowOf(page).getLastLoadedUrl());
		assertFalse(page.getSettings().getAllowFileAccess());
		// Registering now and then calling the page's "java" bridge with toNews("success"), as the
		// page would, should make the activity query again and finish with true.
		verify("device-new", "110101200001011234");
		((RealNameActivity) shadowOf(page).getJavascriptInterface("java")).toNews("success");
		await(later, false);
		assertEquals("true", message(later));

		// A third, unregistered device goes straight to the page; leaving with back must give
		// false and no age extra.
		RealNameActivity back = start("device-other");
		await(back, true);
		back.onBackPressed();
		assertEquals("false", message(back));
		assertNull(shadowOf(back).getResultIntent().getStringExtra("userAge"));
	}

	@Test
	public void badAnswerGivesFalse() throws Exception {
		// An empty device number is expected to end in false as well.
		RealNameActivity activity = start("");
		await(activity, false);
		assertEquals("false", message(activity));
	}
}
