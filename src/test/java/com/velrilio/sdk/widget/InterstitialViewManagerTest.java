/*
 * Tests that InterstitialViewManager starts one activity for each native template id, and that
 * each template screen lays out, fills and wires the ad. A manager is built from the host
 * activity, the ad data, a serverExtra map with nativeTemplateId plus any extra settings, and a
 * listener that records each event as a string. show() builds the activity from the intent the
 * host recorded, on a 360×640 dp xxhdpi screen where 1 dp is 3 px. RecordingAdData overrides the
 * binding calls of the ad data, so tests can see which views a template hands over.
 */
package com.velrilio.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMViewBinder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class InterstitialViewManagerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Listener events in order: "show", "click", "close" or "error " plus the error message.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showStartsTheActivityOfEachTemplateId() {
        Class<?>[] screens = {InterstitialView_4012001.class, InterstitialView_4012002.class, InterstitialView_4012003.class, InterstitialView_4102001.class};
        for (Class<?> screen : screens) {
            // The template id is the class name after "InterstitialView_": substring(17) of
            // "InterstitialView_4012001" gives "4012001".
            manager(ad("标题", "描述", "下载"), screen.getSimpleName().substring(17)).show();
            assertEquals(screen.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        // Starting the activity alone reports nothing to the listener.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void emptyAndUnknownTemplateIdsReportOneErrorAndStartNothing() {
        // Both an empty id and an unknown id produce one error, with a message starting
        // "nativeTemplateId is ", and start no activity.
        for (String templateId : new String[]{"", "4012009"}) {
            calls.clear();
            manager(ad("标题", "描述", "下载"), templateId).show();
            assertEquals(1, calls.size());
            assertTrue(calls.get(0).startsWith("error nativeTemplateId is "));
            assertNull(shadowOf(host).getNextStartedActivity());
        }
    }

    @Test
    public void template4012001ShowsTheAdOnAFourFifthsCardWithASquarePoster() {
        InterstitialView_4012001 view = show("4012001", ad("侦探", "找出真相", "下载"));
        // The screen is 1080 px wide (360 dp × 3); the card is 80% of that, 864 px. The square
        // poster, shade and blur image are 816 px, 48 px less than the card.
        assertEquals(864, view.clickLayout.getLayoutParams().width);
        assertEquals(816, view.adPostGroup.getLayoutParams().width);
        assertEquals(816, view.adPostGroup.getLayoutParams().height);
        assertEquals(816, view.adBgShade.getLayoutParams().height);
        assertEquals(816, view.blurImage.getLayoutParams().height);
        assertEquals("侦探 找出真相 下载", view.adTittleText.getText() + " " + view.adDescText.getText() + " " + view.adCtaText.getText());
        assertNotNull(view.adLogoImage.getDrawable());
        // "show" is reported once the screen renders; the CTA reports a click, and close reports
        // close and finishes the activity.
        assertEquals(Arrays.asList("show"), calls);
        view.adCtaText.performClick();
        view.closeView.performClick();
        assertEquals(Arrays.asList("show", "click", "close"), calls);
        assertTrue(view.isFinishing());
    }

    @Test
    public void template4012002SizesItsCardTo80PercentAt2To3() {
        InterstitialView_4012002 view = show("4012002", ad("侦探", "找出真相", "下载"));
        assertEquals(864, view.clickLayout.getLayoutParams().width);
        // 864 px wide and 1296 px tall, that is 864 × 3 / 2 for a 2:3 card.
        assertEquals(1296, view.clickLayout.getLayoutParams().height);
        assertEquals("侦探", view.adTittleText.getText().toString());
    }

    @Test
    public void emptyTextsFallBackToPlaceholders() {
        // A null title and empty description and CTA are each replaced by a fixed placeholder
        // text.
        InterstitialView_4012001 view = show("4012001", ad(null, "", ""));
        assertEquals("点开有惊喜", view.adTittleText.getText().toString());
        assertEquals("听说点开它的人都交了好运!", view.adDescText.getText().toString());
        assertEquals("获取详情", view.adCtaText.getText().toString());
    }

    @Test
    public void fullScreenClickMakesTheWholeCardClickableElseOnlyThePoster() {
        // The setting is read both as the int 1 and as the string "0". When it is on, the shade is
        // gone and the whole card reports clicks; when it is off, the shade shows and only the
        // poster group does.
        InterstitialView_4012001 view = show("4012001", ad("侦探", "", ""), "nativeEnableFullScreenClick", 1);
        assertEquals(View.GONE, view.adBgShade.getVisibility());
        view.clickLayout.performClick();
        assertEquals(Arrays.asList("show", "click"), calls);

        calls.clear();
        view = show("4012001", ad("侦探", "", ""), "nativeEnableFullScreenClick", "0");
        assertEquals(View.VISIBLE, view.adBgShade.getVisibility());
        view.clickLayout.performClick();
        assertEquals(Arrays.asList("show"), calls);
        view.adPostGroup.performClick();
        assertEquals(Arrays.asList("show", "click"), calls);
    }

    @Test
    public void mistakeClickViewShowsFromTheThresholdOn() {
        // The rate comes from serverExtra as 40 while the threshold is set directly before each
        // render. A threshold of 41 hides the view and 40 shows it, so it shows once the rate
        // reaches the threshold.
        InterstitialView_4012001 view = show("4012001", ad("侦探", "", ""), "mistake_click_rate", 40);
        view.mistakeClickThreshold = 41;
        view.renderView();
        assertEquals(View.GONE, view.mistakeClickView.getVisibility());
        view.mistakeClickThreshold = 40;
        view.renderView();
        assertEquals(View.VISIBLE, view.mistakeClickView.getVisibility());
        view.mistakeClickView.performClick();
        assertEquals(Arrays.asList("show", "click"), calls);
    }

    @Test
    public void patternTypesBindImageMediaOrNothing() throws Exception {
        String icon = picture();
        // Pattern type 1 hands the poster image view to bindImageViews and leaves the blur image
        // empty. Type 4 hands over the media layout and fills the blur image. Type 5 binds neither
        // but leaves the media layout visible.
        RecordingAdData image = new RecordingAdData(13, 1, icon);
        InterstitialView_4012001 view = show("4012001", image);
        // The icon loads asynchronously from the file URI, so the checks wait until it is drawn.
        awaitIcon(view);
        assertEquals(View.VISIBLE, view.adPostImage.getVisibility());
        assertEquals(View.GONE, view.adMediaLayout.getVisibility());
        assertEquals(Arrays.asList(view.adPostImage), image.images);
        assertNull(image.media);
        assertNull(view.blurImage.getDrawable());

        RecordingAdData media = new RecordingAdData(13, 4, icon);
        view = show("4012001", media);
        awaitIcon(view);
        assertEquals(View.GONE, view.adPostImage.getVisibility());
        assertEquals(view.adMediaLayout, media.media);
        assertNull(media.images);
        assertNotNull(view.blurImage.getDrawable());

        RecordingAdData other = new RecordingAdData(13, 5, null);
        view = show("4012001", other);
        assertEquals(View.VISIBLE, view.adMediaLayout.getVisibility());
        assertNull(other.media);
        assertNull(other.images);
    }

    @Test
    public void network16HidesTheLogoParamsAndNetwork22RegistersTheViewBinder() {
        RecordingAdData network16 = new RecordingAdData(16, 1, null);
        show("4012001", network16);
        // For network 16 the template sets the logo params to 0×0 and registers no view binder.
        assertEquals(0, network16.logoParams.width);
        assertEquals(0, network16.logoParams.height);
        assertNull(network16.binder);

        RecordingAdData network22 = new RecordingAdData(22, 1, null);
        InterstitialView_4012001 view = show("4012001", network22);
        assertNull(network22.logoParams);
        // For network 22 no logo params are set, and the binder carries the ids of the template's
        // own layout, title, icon, poster and media views.
        assertEquals(view.adView.getId(), network22.binder.layoutId);
        assertEquals(view.adTittleText.getId(), network22.binder.titleId);
        assertEquals(view.iconImage.getId(), network22.binder.iconImageId);
        assertEquals(view.adPostImage.getId(), network22.binder.mainImageId);
        assertEquals(view.adMediaLayout.getId(), network22.binder.mediaViewId);
    }

    private static WMNativeAdData ad(String title, String desc, String cta) {
        // Plain ad data with no icon URL, network 13 and pattern type 1.
        return new WMNativeAdData(title, desc, cta, null, 13, 1);
    }

    private InterstitialViewManager manager(WMNativeAdData data, String templateId, Object... settings) {
        Map<String, Object> serverExtra = new HashMap<>();
        serverExtra.put("nativeTemplateId", templateId);
        // Settings come as key and value pairs; an odd count fails on the missing value.
        for (int i = 0; i < settings.length; i += 2) {
            serverExtra.put((String) settings[i], settings[i + 1]);
        }
        return new InterstitialViewManager(host, data, serverExtra, new ViewInteractionListener() {
            public void onAdShow() { calls.add("show"); }
            public void onAdClick() { calls.add("click"); }
            public void onAdClose() { calls.add("close"); }
            public void onAdShowError(WMAdapterError error) { calls.add("error " + error.getMessage()); }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends InterstitialBaseView> T show(String templateId, WMNativeAdData data, Object... settings) {
        manager(data, templateId, settings).show();
        Intent started = shadowOf(host).getNextStartedActivity();
        try {
            Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return (T) Robolectric.buildActivity(screen, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private String picture() throws Exception {
        // A 40×40 PNG in the rule's temporary folder, given as a file URI for the icon loader.
        File file = folder.newFile("icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.toURI().toString();
    }

    private static void awaitIcon(InterstitialBaseView view) throws InterruptedException {
        // Up to 200 rounds of 10 ms sleep and a looper idle, about 2 s, before the final
        // assertion.
        for (int i = 0; i < 200 && view.iconImage.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.iconImage.getDrawable());
    }

    /** Ad data that records what the template hands it instead of binding it. */
    static class RecordingAdData extends WMNativeAdData {
        /**
         * Each field stays null until the template calls the matching method, so null means the
         * call never happened.
         */
        FrameLayout.LayoutParams logoParams;
        WMViewBinder binder;
        List<ImageView> images;
        ViewGroup media;

        RecordingAdData(int networkId, int patternType, String iconUrl) {
            super("侦探", "找出真相", "下载", iconUrl, networkId, patternType);
        }

        @Override
        public void setAdLogoParams(FrameLayout.LayoutParams adLogoParams) {
            logoParams = adLogoParams;
        }

        @Override
        public void registerViewBidder(WMViewBinder viewBinder) {
            binder = viewBinder;
        }

        @Override
        public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
            images = imageViews;
        }

        @Override
        public void bindMediaView(Context context, ViewGroup mediaLayout) {
            media = mediaLayout;
        }
    }
}
