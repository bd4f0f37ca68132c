/*
 * Robolectric tests for the demo MainActivity, with a fresh activity for each test. They check the
 * screen through its buttons and options menu. They check the SDK's side effects through
 * ShadowLog, using the messages logged under the east2west and MzStandIn tags. The login test
 * drains the main looper so the queued sign-in dialog exists before its title is read.
 */
package cn.mellevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.PopupMenu;

import com.mellevex.east2westsdk.Const;
import com.obvilor.anothercasesolved.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup() drives create, start, resume and visible, and JUnit builds a new test instance per
	 * method, so every test begins with its own resumed activity.
	 */
	private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private final MainActivity activity = controller.get();

	/**
	 * Collects only the message texts logged under one tag, in logging order.
	 */
	private static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) msgs.add(item.msg);
		return msgs;
	}

	@Test
	public void showsBothButtonsAndTheMenu() {
		assertEquals("初始化", ((Button) activity.findViewById(R.id.title)).getText().toString());
		assertEquals("销毁", ((Button) activity.findViewById(R.id.logo)).getText().toString());
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.title)).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.getItem(0).getTitle().toString());
	}

	@Test
	public void titleInitsTheMeizuWrapperSoALoginShowsTheSignIn() {
		// The title button runs the SDK init, which is what the log checks below rely on.
		activity.findViewById(R.id.title).performClick();
		assertTrue(logs("east2west").contains("InitSDK ActivityMeizu"));
		assertTrue(logs("MzStandIn").contains("onActivityCreate " + activity));
		East2westSDK.login(Const.LoginType.eNormal);
		// Runs what the login queued on the main looper, so the latest dialog is the sign-in one.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("魅族账号登录", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void logoAndDestroyReachOnDestroyAndLifecycleReachesTheWrapper() {
		activity.findViewById(R.id.title).performClick();
		// One pause and resume after init, so the wrapper logs onPause and onResume for this
		// activity.
		controller.pause().resume();
		activity.findViewById(R.id.logo).performClick();
		controller.pause().stop().destroy();
		List<String> sdk = logs("east2west");
		assertTrue(sdk.contains("onPause " + activity));
		assertTrue(sdk.contains("onResume " + activity));
		// Two onDestroy lines are expected: one from the logo button and one from destroying the
		// activity.
		assertEquals(2, sdk.stream().filter("onDestroy"::equals).count());
	}
}
