/*
 * Launches MainActivity under Robolectric with native graphics on a 480x800 dp screen, sending
 * Android log output to the console. It prints every text on the screen, then saves the screen as
 * a PNG. It then prints and clicks the title and logo views. The texts, save and write helpers are
 * public static, and the other examples reuse them to dump and capture their own screens.
 */
package cn.mellevex.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (GameSdkApplication, then the launcher MainActivity), saves its
 * screen as target/screens/main.png, prints the texts it shows, then taps both buttons.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Sends android.util.Log output, including the SDK Logger's lines, to the console.
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen " + activity.getTitle() + ": " + texts(root));
		System.out.println("Saved " + save(root, "main"));
		System.out.println("Tap " + ((TextView) activity.findViewById(com.obvilor.anothercasesolved.R.id.title)).getText());
		// Clicks run synchronously on the test thread; anything they post to the looper is not
		// drained here.
		activity.findViewById(com.obvilor.anothercasesolved.R.id.title).performClick();
		System.out.println("Tap " + ((TextView) activity.findViewById(com.obvilor.anothercasesolved.R.id.logo)).getText());
		activity.findViewById(com.obvilor.anothercasesolved.R.id.logo).performClick();
	}

	/**
	 * Walks the tree depth-first and returns each TextView's text in brackets followed by a space,
	 * for example "[Start] [Help] ". It does not descend into a TextView, and a tree with no
	 * TextView gives "".
	 */
	public static String texts(View view) {
		if (view instanceof TextView) return "[" + ((TextView) view).getText() + "] ";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	/** Draws the view over the whole display and saves it as target/screens/NAME.png. */
	public static File save(View root, String name) throws Exception {
		// Measures and lays out at the full display size in pixels, so the root is drawn at that
		// size even if it has never been attached or laid out.
		DisplayMetrics metrics = root.getResources().getDisplayMetrics();
		root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return write(bitmap, new File("target/screens/" + name + ".png"));
	}

	public static File write(Bitmap bitmap, File file) throws Exception {
		// Creates the parent folders, such as target/screens, first; the path always has a parent,
		// so getParentFile is non-null here.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
