package com.obvilor.noodlenews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.mellevex.sdk.MainActivity;
import cn.mellevex.sdk.StartApp;
import stubs.promotion.PromotionServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part B's example, doing the game's part: starts the promotion server, opens the app's main
 * window, starts a news session, shows the first creative the server sent and taps its positive
 * button (saved as target/screens/noodlenews_creative.png), prints the view the server kept, then
 * opens the more-games page.
 * Run: mvn -q test -Dtest=PartBExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PartBExample {

	@Test
	public void run() throws Exception {
		PromotionServer server = PromotionServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The client sends this second argument as the platform.
		NoodleNewsClient.startSession(activity, "android");
		waitFor(() -> NoodleNewsClient.availableCampaignCount() > 0);
		System.out.println("availableCampaignCount: " + NoodleNewsClient.availableCampaignCount());
		System.out.println("hasPendingCreative: " + NoodleNewsClient.hasPendingCreative());

		NoodleNewsClient.showCreative();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		System.out.println("Saved " + StartApp.save(dialog.getWindow().getDecorView(), "noodlenews_creative"));
		View positive = dialog instanceof AlertDialog
				? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
				: dialog.findViewById(R.id.positive_button);
		System.out.println("Tap positive: " + ((android.widget.TextView) positive).getText());
		positive.performClick();
		waitFor(() -> !server.kept("/campaign_view/").isEmpty());
		System.out.println("Opened: " + shadowOf(activity).getNextStartedActivity().getDataString());
		System.out.println("Server kept campaign_view: " + server.kept("/campaign_view/"));

		NoodleNewsClient.showMoreGames();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.web_view);
		System.out.println("More games page: " + shadowOf(web).getLastLoadedUrl());
	}

	interface Check {
		boolean ok() throws Exception;
	}

	static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
