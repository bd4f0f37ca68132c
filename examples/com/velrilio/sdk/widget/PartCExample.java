package com.velrilio.sdk.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.mellevex.sdk.StartApp;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.natives.WMNativeAdData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Part C's example, doing the ad SDK's part and no more: for each template id (and one unknown id)
 * it builds the ad data and serverExtra, makes an InterstitialViewManager and calls show(), opens
 * the activity that show() started, prints its texts and saves its screen as
 * target/screens/interstitial_<id>.png, then taps the call to action and the close button. The
 * listener prints each call it gets. The ad's pictures are files the example draws.
 * Run: mvn -q test -Dtest=PartCExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PartCExample {

    @Test
    public void showTemplates() throws Exception {
        String poster = picture("poster", 600, 600, Color.rgb(255, 112, 67), Color.rgb(255, 241, 118));
        String icon = picture("icon", 96, 96, Color.rgb(67, 160, 71), Color.WHITE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // template id, title, description, call to action, network id, pattern type, full-screen click
        String[][] ads = {
                {"4012001", "神探来了", "解开每一个谜题，找出真相", "立即下载", "22", "1", "1"},
                {"4012002", "夏日冒险", "跟着地图走遍七座小岛", "", "16", "4", "0"},
                {"4012003", "", "", "马上试玩", "13", "2", "1"},
                {"4102001", "拼图大师", "每天一张新拼图", "查看", "21", "3", "0"},
                {"4019999", "未知模板", "", "", "13", "1", "1"},
        };
        for (final String[] ad : ads) {
            System.out.println("== template " + ad[0] + ": ad data title=\"" + ad[1] + "\" desc=\"" + ad[2] + "\" cta=\"" + ad[3]
                    + "\" network " + ad[4] + ", pattern type " + ad[5] + ", full-screen click " + ad[6]);
            WMNativeAdData data = new WMNativeAdData(ad[1], ad[2], ad[3], icon, Integer.parseInt(ad[4]), Integer.parseInt(ad[5]), poster);
            Map<String, Object> serverExtra = new HashMap<>();
            serverExtra.put("nativeTemplateId", ad[0]);
            serverExtra.put("nativeEnableFullScreenClick", ad[6]);
            serverExtra.put("mistake_click_rate", 0);
            serverExtra.put("autoPlayMuted", 1);
            InterstitialViewManager manager = new InterstitialViewManager(host, data, serverExtra, new ViewInteractionListener() {
                public void onAdShow() { System.out.println("listener: onAdShow"); }
                public void onAdClick() { System.out.println("listener: onAdClick"); }
                public void onAdClose() { System.out.println("listener: onAdClose"); }
                public void onAdShowError(WMAdapterError error) {
                    System.out.println("listener: onAdShowError " + error.getErrorCode() + " " + error.getMessage());
                }
            });
            manager.show();
            Intent started = shadowOf(host).getNextStartedActivity();
            if (started == null) {
                System.out.println("no activity started");
                continue;
            }
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            InterstitialBaseView view = (InterstitialBaseView) Robolectric.buildActivity(screen, started).setup().get();
            for (int i = 0; i < 20; i++) { // the pictures load on their own thread; the card's animation runs
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            View root = view.getWindow().getDecorView();
            System.out.println("Screen " + screen.getSimpleName() + ": " + StartApp.texts(root));
            System.out.println("Saved " + StartApp.save(root, "interstitial_" + ad[0]));
            System.out.println("Tap " + view.adCtaText.getText());
            view.adCtaText.performClick();
            System.out.println("Tap " + ((TextView) view.closeView).getText());
            view.closeView.performClick();
            System.out.println("finishing: " + view.isFinishing());
        }
    }

    static String picture(String name, int width, int height, int background, int foreground) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(foreground);
        canvas.drawCircle(width / 2f, height / 2f, width / 4f, paint);
        return StartApp.write(bitmap, new File("target/example-c/" + name + ".png")).toURI().toString();
    }

}
