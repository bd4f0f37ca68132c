package cn.mellevex.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen " + activity.getTitle() + ": " + texts(root));
		System.out.println("Saved " + save(root, "main"));
		System.out.println("Tap " + ((TextView) activity.findViewById(com.obvilor.anothercasesolved.R.id.title)).getText());
		activity.findViewById(com.obvilor.anothercasesolved.R.id.title).performClick();
		System.out.println("Tap " + ((TextView) activity.findViewById(com.obvilor.anothercasesolved.R.id.logo)).getText());
		activity.findViewById(com.obvilor.anothercasesolved.R.id.logo).performClick();
	}

	static String texts(View view) {
		if (view instanceof TextView) return "[" + ((TextView) view).getText() + "] ";
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	static File save(View root, String name) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
