/*
 * Opens AnotherCaseSolved and shows four dialogs through ShowDialog. Each dialog's title, message
 * and visible button labels are printed, and the game screen with the dialog centred on it is
 * saved as a PNG. The perfect-type dialog is confirmed instead of dismissed. The tapConfirm step
 * captures what the click prints and on which thread, waiting for the GL event queue to drain.
 * Finally it looks up the item with code TOOL12 by code, turns that into an index, and fetches it
 * again by that index.
 */
package com.obvilor.anothercasesolved;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import cn.mellevex.sdk.StartApp;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ShowDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the engine's part for the game: starts AnotherCaseSolved, shows each dialog type, saves each
 * as target/screens/dialog_<type>.png, taps 确认 on type 2 and prints what the native callback
 * printed; then looks up an item of the table by code and by index.
 * Run: mvn -q test -Dtest=PartDExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartDExample {

	@Test
	public void dialogsAndItems() throws Exception {
		AnotherCaseSolved activity = Robolectric.buildActivity(AnotherCaseSolved.class).setup().get();
		// Each row holds the dialog type as text and the second value for Const.Data, which is
		// null for the types given none.
		String[][] shown = {{"0", null}, {"1", "30"}, {"2", "6"}, {"3", null}};
		for (String[] data : shown) {
			int type = Integer.parseInt(data[0]);
			new ShowDialog().showDialog(activity, new Const.Data(type, data[1]));
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			ShadowAlertDialog shadow = shadowOf(dialog);
			System.out.println("Dialog type " + type + ": title [" + shadow.getTitle() + "] message ["
					+ shadow.getMessage() + "] buttons [" + label(dialog, AlertDialog.BUTTON_POSITIVE) + "] ["
					+ label(dialog, AlertDialog.BUTTON_NEGATIVE) + "], saved " + save(activity, dialog, type));
			// Only the perfect-type dialog is confirmed; the others are dismissed so the next
			// row's dialog is the latest one.
			if (type == Const.DialogTypePerfect) {
				tapConfirm(dialog);
			} else {
				dialog.dismiss();
			}
		}
		Const.Item byCode = Const.Item.getItem("TOOL12");
		int index = Const.Item.getItemIndex("TOOL12");
		// Reads the item back by the index just computed, so both printed lines should describe
		// the same entry.
		Const.Item byIndex = Const.Item.getItem(index);
		System.out.println("Item by code TOOL12: " + byCode.name + ", " + byCode.amount + " yuan");
		System.out.println("Item by index " + index + ": " + byIndex.code + " " + byIndex.name);
	}

	/**
	 * Swaps System.out for a stream that keeps what is printed and records the thread of the last
	 * println(String). The one-element array lets the anonymous class write that name back.
	 */
	private static void tapConfirm(AlertDialog dialog) throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		String[] thread = new String[1];
		PrintStream console = System.out;
		System.setOut(new PrintStream(printed, true, "UTF-8") {
			@Override
			public void println(String line) {
				thread[0] = Thread.currentThread().getName();
				super.println(line);
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Lets main-looper work queued by the click run before the GL queue is checked.
			shadowOf(Looper.getMainLooper()).idle();
			CountDownLatch done = new CountDownLatch(1);
			// Queues a countdown on the GL view's event queue, behind whatever the click queued
			// there, then waits up to ten seconds. The wait's result is not checked, so a timeout
			// just continues with whatever was captured.
			Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
			done.await(10, TimeUnit.SECONDS);
		} finally {
			// Restores the real console even when the click throws, so later output is not
			// swallowed.
			System.setOut(console);
		}
		System.out.println("Tapped 确认; the native callback printed on thread " + thread[0] + ": "
				+ printed.toString("UTF-8").trim());
	}

	private static String label(AlertDialog dialog, int which) {
		View button = dialog.getButton(which);
		// A hidden button gives "" instead of its text.
		return button.getVisibility() == View.VISIBLE ? dialog.getButton(which).getText().toString() : "";
	}

	/** The game's screen with the dialog drawn in its middle, as PNG. */
	private static File save(AnotherCaseSolved activity, AlertDialog dialog, int type) throws Exception {
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		View window = dialog.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		window.layout(0, 0, 480, window.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		canvas.translate(0, (800 - window.getMeasuredHeight()) / 2f);
		window.draw(canvas);
		return StartApp.write(bitmap, new File("target/screens/dialog_" + type + ".png"));
	}
}
