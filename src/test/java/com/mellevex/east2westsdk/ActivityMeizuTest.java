/*
 * Tests the Meizu channel wrapper under Robolectric. The static pay service is swapped for a
 * lambda that records each order bundle and answers with a chosen code, and the login dialog is
 * driven through the main looper. setUp builds a MainActivity, installs a callback that records
 * each login and purchase outcome as a string, and calls InitSDK. tearDown puts back the static
 * pay service and clears the must-login flag, because both outlive a single test. The tests check
 * that purchases wait for login, that the queue is dropped on a cancelled or failed login, how pay
 * codes map to callbacks, and how orders are cut and signed.
 */
package com.mellevex.east2westsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import cn.mellevex.sdk.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityMeizuTest {

	/**
	 * Captured before any test replaces the static pay service, so tearDown can restore it and
	 * later tests do not inherit a test's lambda.
	 */
	private static final MzGameCenterPlatform.PayService UNPAID = MzGameCenterPlatform.payService;

	/**
	 * Each callback as a string, in order of arrival; the tests compare the whole list.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Each order bundle handed to the pay service, in call order.
	 */
	private final List<Bundle> orders = new ArrayList<Bundle>();
	private final ActivityMeizu meizu = new ActivityMeizu();
	private int payCode;
	/**
	 * Whether the current purchase's request id was still in mRequestIds while the pay service
	 * ran; the tests use it to show the id is removed only after the answer.
	 */
	private boolean requestKeptWhilePaying;

	@Before
	public void setUp() {
		// The activity and callback are put on the wrapper's fields before InitSDK is called.
		meizu.mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		meizu.mCallback = new SDKCallBack() {
			public void onLoginSuccessCallBack(Const.GameUser user) { calls.add("login " + user.uname + " " + user.uid); }
			public void onLoginCancelCallBack() { calls.add("login cancel"); }
			public void onLoginFailedCallBack() { calls.add("login failed"); }
			public void onPurchaseSuccessCallBack(Const.GameItem item) { calls.add("pay " + item.index + " " + item.orderID); }
			public void onPurchaseCancelCallBack(Const.GameItem item) { calls.add("pay cancel"); }
			public void onPurchaseFailedCallBack(Const.GameItem item) { calls.add("pay failed"); }
		};
		meizu.InitSDK();
	}

	/** Answers each order with payCode; code 0 is paid, set here by the tests alone. */
	private void answerOrdersWith(int code) {
		// Stored in a field that the lambda reads at the moment of paying.
		payCode = code;
		MzGameCenterPlatform.payService = (activity, order, listener) -> {
			orders.add(order);
			// Sampled inside the pay call, keyed by the cpOrderID of the purchase being paid.
			requestKeptWhilePaying = meizu.mRequestIds.containsKey(meizu.mPurchaseItem.cpOrderID);
			Bundle answer = new Bundle();
			// Every answer carries the order id "MZ-1", which shows up in the success callback as
			// "pay coins MZ-1".
			answer.putString("orderId", "MZ-1");
			// The answer is delivered synchronously, inside the pay call itself.
			listener.onPayResult(payCode, answer, "answer " + payCode);
		};
	}

	@After
	public void tearDown() {
		MzGameCenterPlatform.payService = UNPAID;
		// IsMustLogin lives on the instance returned by ConfigParam.getInstance, so it would
		// persist into the next test if not reset.
		ConfigParam.getInstance(meizu.mActivity).IsMustLogin = false;
	}

	/**
	 * Price "2" appears in the order as amount "2.0".
	 */
	private static ConfigProducts.Item item(String index) {
		ConfigProducts.Item item = new ConfigProducts.Item();
		item.sProductIndex = index;
		item.sProductName = "完美通关";
		item.sProductPrice = "2";
		return item;
	}

	/**
	 * Depth-first search for the first EditText in the view tree; returns null when the tree has
	 * none.
	 */
	private static EditText editText(View view) {
		if (view instanceof EditText) return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Idles the looper so the login dialog is shown, types the name into its first EditText, and
	 * clicks the given button. It then idles again so the posted results run, and returns the
	 * dialog so a caller can tell it from a later one.
	 */
	private static AlertDialog answerLogin(String name, int button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		editText(dialog.getWindow().getDecorView()).setText(name);
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void loginSuccessGivesTheUserAndRunsTheQueuedPurchase() {
		// With PAY_UNPAID the queued purchase ends in "pay failed", which shows that it ran after
		// the login.
		answerOrdersWith(MzGameCenterPlatform.PAY_UNPAID);
		meizu.login(Const.LoginType.eNormal);
		meizu.purchase(item("coins"));
		assertEquals("the purchase waits for the login", 0, orders.size());
		answerLogin("player1", DialogInterface.BUTTON_POSITIVE);
		// The expected uid is the name's hashCode with the sign bit masked off, so it is never
		// negative.
		assertEquals(List.of("login player1 " + ("player1".hashCode() & 0x7fffffff), "pay failed"), calls);
		assertEquals(BaseWrapper.LoginState.eLogined, meizu.mLoginState);
		assertEquals(1, orders.size());
	}

	@Test
	public void loginCancelOrFailureDropsTheQueue() {
		answerOrdersWith(MzGameCenterPlatform.PAY_UNPAID);
		meizu.login(Const.LoginType.eNormal);
		meizu.purchase(item("coins"));
		// The negative button gives "login cancel", and a later empty name with the positive
		// button gives "login failed"; neither sends the queued purchase.
		answerLogin("player1", DialogInterface.BUTTON_NEGATIVE);
		meizu.login(Const.LoginType.eNormal);
		meizu.purchase(item("coins"));
		answerLogin("", DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("login cancel", "login failed"), calls);
		assertEquals(0, orders.size());
		meizu.purchase(item("coins"));
		shadowOf(Looper.getMainLooper()).idle();
		// With no login pending, a new purchase goes straight to the pay service.
		assertEquals("a cleared queue runs the next request at once", 1, orders.size());
	}

	@Test
	public void loginCancelLogsInAgainWhenLoginIsMust() throws Exception {
		ConfigParam.getInstance(meizu.mActivity).IsMustLogin = true;
		meizu.login(Const.LoginType.eNormal);
		Dialog first = answerLogin("player1", DialogInterface.BUTTON_NEGATIVE);
		// The second login dialog may appear only after later idles, so the loop sleeps and idles
		// up to 300 times, 10 ms each (about 3 s), until the latest dialog is no longer the
		// cancelled one.
		for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == first; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// When login is required, a cancel opens a new dialog and reports nothing to the game.
		assertEquals(List.of(), calls);
	}

	@Test
	public void eachPayAnswerCodeAndTheRequestIdsAndStatistics() {
		// Six codes yield only three callbacks: code 0 reports success, and of the rest only one
		// cancel and one failure reach the callback.
		int[] codes = {0, 2, -1, 5, 6, MzGameCenterPlatform.PAY_UNPAID};
		for (int code : codes) {
			answerOrdersWith(code);
			meizu.purchaseAction(item("coins"));
			shadowOf(Looper.getMainLooper()).idle();
			// For every code, the id is present during the pay call and gone once the answer is
			// handled.
			assertTrue(requestKeptWhilePaying);
			assertTrue(meizu.mRequestIds.isEmpty());
		}
		assertEquals(List.of("pay coins MZ-1", "pay cancel", "pay failed"), calls);
		// Statistics lines go to tag "east2west": a tryPay line for each of the six attempts and a
		// paysucess line only for the paid one.
		long tries = ShadowLog.getLogsForTag("east2west").stream().filter(l -> l.msg.startsWith("[statistics]tryPay index=coins")).count();
		long paid = ShadowLog.getLogsForTag("east2west").stream().filter(l -> l.msg.startsWith("[statistics]paysucess index=coins")).count();
		assertEquals(codes.length, tries);
		assertEquals(1, paid);
	}

	@Test
	public void productIdIsCutTo32CharactersAndTheOrderIsSigned() throws Exception {
		answerOrdersWith(MzGameCenterPlatform.PAY_UNPAID);
		meizu.purchaseAction(item("com.obvilor.anothercasesolved.items.perfect_pass_twelve"));
		meizu.purchaseAction(item("perfect_pass_of_level_twelve_with_all_stars"));
		meizu.purchaseAction(item("com.obvilor.coins"));
		shadowOf(Looper.getMainLooper()).idle();
		// The 55-character dotted id ends as its 25 characters after the package prefix. The
		// 43-character id without dots is cut to its first 31 characters. The 17-character id is
		// kept whole.
		assertEquals("items.perfect_pass_twelve", orders.get(0).getString("productId"));
		assertEquals("perfect_pass_of_level_twelve_wi", orders.get(1).getString("productId"));
		assertEquals("com.obvilor.coins", orders.get(2).getString("productId"));

		Bundle o = orders.get(0);
		// Rebuilds the signing text: fields as key=value joined by &, in alphabetical key order,
		// followed by a colon and the app secret text. Any change in order or format in the
		// wrapper breaks this match.
		String data = "app_id=" + o.getString("orderAppid") + "&cp_order_id=" + o.getString("orderId")
				+ "&create_time=" + o.getLong("createTime") + "&pay_type=" + o.getInt("payType")
				+ "&product_body=" + o.getString("productBody") + "&product_id=" + o.getString("productId")
				+ "&product_subject=" + o.getString("productSubject") + "&total_price=" + o.getString("amount")
				+ "&user_info=" + o.getString("cpInfo") + ":YOUR_MEIZU_APP_SECRET";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
		// %032x keeps leading zeros that BigInteger would drop, giving the full 32 hex digits.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), o.getString("sign"));
		assertEquals("md5", o.getString("signType"));
		assertEquals("2.0", o.getString("amount"));
	}
}
