/*
 * Drives ShowDialog through a Robolectric-built AnotherCaseSolved activity and checks each dialog
 * type's title, message and button labels, then what tapping its buttons does. Each test shows one
 * dialog with show, flattens it with texts into "title|message|positive|negative", and taps
 * buttons with tap. The perfect-dialog test captures System.out to see which thread prints the
 * native callback's line.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.obvilor.anothercasesolved.AnotherCaseSolved;
import com.obvilor.anothercasesolved.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// One JVM loads libgame.so into one class loader only: the classes that start AnotherCaseSolved
// (this test and PartDExample) share one Robolectric sandbox by sharing its settings.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowDialogTest {

	private AnotherCaseSolved activity;

	@Before
	public void startGame() {
		// A fresh activity is built before each test, and setup() takes it through create, start
		// and resume.
		activity = Robolectric.buildActivity(AnotherCaseSolved.class).setup().get();
	}

	private AlertDialog show(int type, String number) {
		new ShowDialog().showDialog(activity, new Const.Data(type, number));
		// The dialog is read back right after showDialog returns, so the cast assumes ShowDialog
		// showed an AlertDialog synchronously.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String texts(AlertDialog dialog) {
		ShadowAlertDialog shadow = shadowOf(dialog);
		return shadow.getTitle() + "|" + shadow.getMessage() + "|" + label(dialog, AlertDialog.BUTTON_POSITIVE)
				+ "|" + label(dialog, AlertDialog.BUTTON_NEGATIVE);
	}

	private static String label(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		// A hidden button counts as an empty label, so a dialog with only a confirm button ends in
		// "|", as in "...|确认|" for the unlock dialog.
		return button.getVisibility() == View.VISIBLE ? button.getText().toString() : "";
	}

	private static void tap(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// idle() runs whatever the click handler posted to the main looper, so its effects are in
		// place before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exitDialogCancelsOrEndsTheProcess() {
		AlertDialog dialog = show(Const.DialogTypeExit, null);
		assertEquals("提示|确认退出吗？|确认|取消", texts(dialog));
		tap(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// Cancel left the process alive, so a second exit dialog is shown to check that confirm
		// kills it; ShadowProcess records the kill instead of ending the test JVM.
		tap(show(Const.DialogTypeExit, null), AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void unlockDialogNamesTheStars() {
		assertEquals("解锁关卡|解锁本关需要30颗星，您累计的星星不够，无法开启本关卡！请先完美通关前面的关卡攒其足够的星星再来吧！|确认|",
				texts(show(Const.DialogTypeUnlock, "30")));
	}

	@Test
	public void perfectDialogConfirmReachesTheNativeCallbackOnTheGlThread() throws Exception {
		AlertDialog dialog = show(Const.DialogTypePerfect, "6");
		assertEquals("完美通关|为了不影响后面的关卡解锁，您是否支付6元来购买满星通关？|确认|取消", texts(dialog));
		StringBuilder printed = new StringBuilder();
		PrintStream console = System.out;
		// Only println(String) is overridden, and it prefixes the current thread's name, so the
		// captured text shows the thread as well as the line.
		System.setOut(new PrintStream(new ByteArrayOutputStream(), true) {
			@Override
			public void println(String line) {
				printed.append(Thread.currentThread().getName()).append(": ").append(line);
			}
		});
		try {
			tap(dialog, AlertDialog.BUTTON_POSITIVE);
			CountDownLatch done = new CountDownLatch(1);
			// A countDown queued on the GL thread after the click runs only once the events queued
			// before it have run, so waiting for it (at most 10 seconds) lets printed hold the
			// callback's line.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
			assertTrue(done.await(10, TimeUnit.SECONDS));
		} finally {
			// System.out is restored even when the wait fails, so later tests print to the real
			// console.
			System.setOut(console);
		}
		assertEquals("GLThread: native game: DialogPerfectBackCall received", printed.toString());
	}

	@Test
	public void otherTypeShowsTheDefaultTextsWithoutButtons() {
		// A type number no other test uses falls back to the defaults: title 提示, message 消息, and
		// neither button visible.
		assertEquals("提示|消息||", texts(show(3, "6")));
	}
}
