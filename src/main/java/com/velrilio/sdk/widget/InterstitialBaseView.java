/*
 * The activity base of the interstitial templates. onCreate takes the ad data, the listener and the
 * settings that InterstitialViewManager left in its static baseControl, and shows the template's
 * createView(); the template then calls initViews(), renderView(), setupListeners() and
 * startAnimation(). The views are found by their tobid_interstitial_* names. The first resume
 * reports the show, a click on a view bound by the ad data reports the click, and the close button
 * reports the close and finishes. mistakeClickThreshold is drawn from 1 to 100 for each show, so a
 * mistake_click_rate of n shows the mistake-click view in about n of 100 shows.
 */
package com.velrilio.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.czhj.sdk.common.utils.ResourceUtil;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.Random;

public abstract class InterstitialBaseView extends Activity {
    protected Context context;
    protected BaseControl baseControl;
    protected WMNativeAdData nativeAdData;
    protected ViewInteractionListener listener;
    protected int screenWidth;
    protected int mistakeClickThreshold;

    protected View adView;
    protected ViewGroup clickLayout;
    protected ImageView blurImage;
    protected ViewGroup adPostGroup;
    protected ImageView adPostImage;
    protected ViewGroup adMediaLayout;
    protected View adBgShade;
    protected ImageView adLogoImage;
    protected ImageView iconImage;
    protected TextView adTittleText;
    protected TextView adDescText;
    protected TextView adCtaText;
    protected View mistakeClickView;
    protected View closeView;
    private boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        baseControl = InterstitialViewManager.baseControl;
        if (baseControl != null) {
            nativeAdData = baseControl.nativeAdData;
            listener = baseControl.listener;
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mistakeClickThreshold = new Random().nextInt(100) + 1;
        adView = createView(this);
        setContentView(adView);
    }

    public abstract View createView(Context context);

    public abstract void renderView();

    protected void initViews() {
        clickLayout = (ViewGroup) findView("tobid_interstitial_click_layout");
        blurImage = (ImageView) findView("tobid_interstitial_blur_image");
        adPostGroup = (ViewGroup) findView("tobid_interstitial_post_group");
        adPostImage = (ImageView) findView("tobid_interstitial_post_image");
        adMediaLayout = (ViewGroup) findView("tobid_interstitial_media_layout");
        adBgShade = findView("tobid_interstitial_bg_shade");
        adLogoImage = (ImageView) findView("tobid_interstitial_ad_logo");
        iconImage = (ImageView) findView("tobid_interstitial_icon");
        adTittleText = (TextView) findView("tobid_interstitial_title");
        adDescText = (TextView) findView("tobid_interstitial_desc");
        adCtaText = (TextView) findView("tobid_interstitial_cta");
        mistakeClickView = findView("tobid_interstitial_mistake_click");
        closeView = findView("tobid_interstitial_close");
    }

    private View findView(String name) {
        return adView.findViewById(ResourceUtil.getId(this, name));
    }

    protected void setupListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClose();
                }
                finish();
            }
        });
        if (nativeAdData != null) {
            nativeAdData.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });
        }
    }

    /** The card grows in from four fifths of its size. */
    protected void startAnimation() {
        clickLayout.setScaleX(0.8f);
        clickLayout.setScaleY(0.8f);
        clickLayout.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }

    /** Networks 1 and 21 play video muted when autoPlayMuted is 1; every ad shows the ad logo. */
    protected void bindAdLogo() {
        if (nativeAdData.getNetworkId() == 1 || nativeAdData.getNetworkId() == 21) {
            nativeAdData.setVideoMute(baseControl.getAutoPlayMuted() == 1);
        }
        adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!shown) {
            shown = true;
            if (listener != null) {
                listener.onAdShow();
            }
        }
    }
}
