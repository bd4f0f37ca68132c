/*
 * Drives the channel SDK the way a game would, from one Robolectric test. It starts a
 * RealNameServer and stops it in a finally block. In between, it registers a printing callback,
 * inits East2westSDK on a MainActivity, logs in by typing a name into the login dialog, and buys
 * one item. It then posts a real-name form over HTTP for one device id and opens RealNameActivity
 * for that id and for an id never submitted, printing each result. Console output, not assertions,
 * shows the outcome.
 */
package cn.mellevex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.mellevex.activity.RealNameActivity;
import com.mellevex.east2westsdk.ConfigParam;
import com.mellevex.east2westsdk.ConfigProducts;
import com.mellevex.east2westsdk.Const;
import com.mellevex.east2westsdk.SDKCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.realname.RealNameServer;

/**
 * Part A's example, doing the game's part: it inits the SDK, hands in a callback, logs in through
 * the sign-in stand-in, buys an item (the billing stand-in answers unpaid), and starts
 * RealNameActivity for a device the real-name server knows and for one it does not.
 * Run: mvn -q test -Dtest=PartAExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PartAExample {

	@Test
	public void run() throws Exception {
		// start() returns the server itself, so it can be built and started in one expression.
		RealNameServer server = new RealNameServer().start();
		try {
			// setup() takes the activity through create, start and resume, so it has a window that
			// dialogs can attach to.
			MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
			// The callback is set before init so that init copies it into the new wrapper;
			// setCallBack also patches an existing wrapper, so the reverse order would work too.
			East2westSDK.setCallBack(new PrintingCallBack());
			East2westSDK.init(game, "YOUR_APP_ID", "YOUR_APP_KEY");

			East2westSDK.login(Const.LoginType.eNormal);
			// Runs the work queued on the main looper, so a dialog posted by login is showing
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			// Takes the most recently shown dialog and assumes it is an AlertDialog; any other
			// dialog type would throw ClassCastException here.
			AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
			System.out.println("Login dialog: " + shadowOf(login).getTitle());
			// Fills the first EditText found in the dialog's view tree.
			findEditText(login).setText("player1");
			login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

			ConfigProducts.Item item = new ConfigProducts.Item();
			item.sProductIndex = "com.obvilor.anothercasesolved.perfect_pass";
			item.sProductName = "完美通关";
			item.sProductPrice = "2";
			East2westSDK.purchase(item);
			// Drains the main looper again so that the purchase's posted work and callbacks run
			// before the real-name steps.
			shadowOf(Looper.getMainLooper()).idle();

			// The player filled the real-name form on this device earlier.
			submitForm("device-known", "张三", "110101199003071234");
			// The known and unknown ids differ only in whether submitForm posted a form for them
			// first.
			realName(game, "device-known");
			realName(game, "device-unknown");
		} finally {
			server.stop();
		}
	}

	/**
	 * Sets ANDROID_ID to deviceNo, then starts RealNameActivity. Code that reads ANDROID_ID, such
	 * as Utils.getDeviceId on API 23 and up, therefore sees this id.
	 */
	private static void realName(Activity game, String deviceNo) throws Exception {
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, deviceNo);
		Activity realName = Robolectric.buildActivity(RealNameActivity.class, new Intent(game, RealNameActivity.class)).setup().get();
		// Polls at most 500 times, 10 ms apart (about five seconds), idling the main looper each
		// time so that answers posted from other threads get handled. It stops early once the
		// activity is finishing.
		for (int i = 0; i < 500 && !realName.isFinishing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Intent data = shadowOf(realName).getResultIntent();
		System.out.println("RealNameActivity for " + deviceNo + ": result " + shadowOf(realName).getResultCode()
				+ " message=" + data.getStringExtra("message") + " userAge=" + data.getStringExtra("userAge")
				+ " UserPID=" + data.getStringExtra("UserPID"));
	}

	private static void submitForm(String deviceNo, String name, String idNo) throws Exception {
		// The config is read from assets once per process. SKU and GovBizId are empty strings if
		// the file or its keys are missing.
		ConfigParam config = ConfigParam.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		// Only the name is URL-encoded; the device number and id number are sent as given.
		String form = "sku=" + config.SKU + "&bizId=" + config.GovBizId + "&deviceNo=" + deviceNo
				+ "&name=" + java.net.URLEncoder.encode(name, "UTF-8") + "&idNo=" + idNo;
		HttpURLConnection conn = (HttpURLConnection) new URL("https://authorization.example:9090/wlc/web/submit.php").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode makes the connection send the written body and wait for the answer.
		System.out.println("Real-name form for " + deviceNo + ": HTTP " + conn.getResponseCode());
		conn.disconnect();
	}

	private static EditText findEditText(AlertDialog dialog) {
		// Searches the dialog's whole decor view, including its title and buttons.
		return find(dialog.getWindow().getDecorView());
	}

	/**
	 * Depth-first, returning the first EditText met in child order, or null when the tree has
	 * none.
	 */
	private static EditText find(android.view.View view) {
		if (view instanceof EditText) return (EditText) view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				EditText found = find(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Prints one line for each SDK answer, so the run's console output shows which callbacks
	 * fired.
	 */
	static class PrintingCallBack implements SDKCallBack {
		public void onLoginSuccessCallBack(Const.GameUser user) {
			System.out.println("Callback: login success uid=" + user.uid + " name=" + user.uname);
		}

		public void onLoginCancelCallBack() {
			System.out.println("Callback: login cancelled");
		}

		public void onLoginFailedCallBack() {
			System.out.println("Callback: login failed");
		}

		public void onPurchaseSuccessCallBack(Const.GameItem item) {
			System.out.println("Callback: purchase success " + item.index + " order " + item.orderID);
		}

		public void onPurchaseCancelCallBack(Const.GameItem item) {
			System.out.println("Callback: purchase cancelled " + item.index);
		}

		public void onPurchaseFailedCallBack(Const.GameItem item) {
			// The failed case prints cpOrderID, while the success case prints orderID.
			System.out.println("Callback: purchase failed (unpaid) " + item.index + " order " + item.cpOrderID);
		}
	}
}
