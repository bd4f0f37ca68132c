/*
 * Shows a taller template interstitial as an activity. It shares the rendering and click binding
 * of InterstitialView_4012001, but sizes only the click area, to 80% of the screen width at a 2:3
 * width-to-height ratio. applyLayout() runs from onCreate after the base class, then calls
 * renderView(), setupListeners() and startAnimation() in that order. Texts fall back to
 * placeholders, and the clickable and creative views are chosen from baseControl settings. Image
 * or media content is bound through nativeAdData before the ad logo.
 */
package com.velrilio.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.czhj.sdk.common.utils.ImageManager;
import com.czhj.sdk.common.utils.ResourceUtil;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.natives.WMViewBinder;
import com.velrilio.sdk.utils.BlurUtil;

import java.util.ArrayList;
import java.util.List;

public class InterstitialView_4012002 extends InterstitialBaseView {

    /**
     * Card size in pixels, computed once in applyLayout().
     */
    private int contentWidth;
    private int contentHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyLayout();
    }

    @Override
    public View createView(Context context) {
        return View.inflate(context, ResourceUtil.getLayoutId(context, "tobid_layout_interstitial_model_4012002"), null);
    }

    private void applyLayout() {
        // 80 % of the screen width and 3 / 2 of that high: 1080 gives 864 px wide and 1296 px high.
        contentWidth = screenWidth * 80 / 100;
        contentHeight = contentWidth * 3 / 2;

        // initViews() runs before the layout params below are read, and renderView() runs only
        // after the sizing.
        initViews();

        // Both width and height of the click area are fixed, while the poster, blur and shade keep
        // their layout sizes.
        ViewGroup.LayoutParams clickLayout_lp = clickLayout.getLayoutParams();
        if (clickLayout_lp != null) {
            clickLayout_lp.width = contentWidth;
            clickLayout_lp.height = contentHeight;
            clickLayout.setLayoutParams(clickLayout_lp);
        }

        renderView();
        setupListeners();
        startAnimation();
    }

    @Override
    public void renderView() {
        // Nothing is bound when nativeAdData is null. Empty title, description or CTA texts get
        // fixed placeholders.
        if (nativeAdData != null) {
            if (!TextUtils.isEmpty(nativeAdData.getTitle())) {
                adTittleText.setText(nativeAdData.getTitle());
            } else {
                adTittleText.setText("点开有惊喜");
            }
            if (!TextUtils.isEmpty(nativeAdData.getDesc())) {
                adDescText.setText(nativeAdData.getDesc());
            } else {
                adDescText.setText("听说点开它的人都交了好运!");
            }

            if (!TextUtils.isEmpty(nativeAdData.getCTAText())) {
                adCtaText.setText(nativeAdData.getCTAText());
            } else {
                adCtaText.setText("获取详情");
            }

            if (nativeAdData.getNetworkId() == 16) {
                FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(0, 0);
                nativeAdData.setAdLogoParams(adLogoParams);
            }

            // The icon view is shown before loading. The loaded icon fills it and, for pattern
            // type 4 only, also becomes a radius-5 blurred background. A failed load leaves the
            // icon view empty.
            if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
                iconImage.setVisibility(View.VISIBLE);
                ImageManager.with(context).getBitmap(nativeAdData.getIconUrl(), new ImageManager.BitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            if (iconImage != null) {
                                iconImage.setImageBitmap(bitmap);
                            }
                            if (nativeAdData != null && nativeAdData.getAdPatternType() == 4) {
                                Bitmap newBitmap = BlurUtil.blur(context, bitmap, 5);
                                if (blurImage != null) {
                                    blurImage.setImageBitmap(newBitmap);
                                }
                            }
                        }
                    }

                    @Override
                    public void onBitmapLoadFailed() {
                    }
                });
            }


            List<View> clickViews = new ArrayList<View>();
            clickViews.add(adCtaText);
            ViewGroup nativeVideoCardView = null;
            // A value of 1 makes the whole card clickable and hides the shade. Any other value
            // limits clicks to the poster group and shows the shade.
            if (baseControl.getNativeEnableFullScreenClick() == 1) {
                adBgShade.setVisibility(View.GONE);
                clickViews.add(clickLayout);
                nativeVideoCardView = clickLayout;
            } else {
                adBgShade.setVisibility(View.VISIBLE);
                clickViews.add(adPostGroup);
                nativeVideoCardView = adPostGroup;
                //拦截遮罩Layout的点击，使其不穿透到下层
                adBgShade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WMLogUtil.d("InterstitialBaseView", "--------adBgShade------click is not pass------------");
                    }
                });
            }
            final List<View> creativeViews = new ArrayList<View>();
            creativeViews.add(adCtaText);
            // The extra view is shown and registered as a creative view only when the rate is at
            // or above mistakeClickThreshold. Otherwise it is hidden.
            if (baseControl.getMistake_click_rate() >= mistakeClickThreshold) {
                mistakeClickView.setVisibility(View.VISIBLE);
                creativeViews.add(mistakeClickView);
            } else {
                mistakeClickView.setVisibility(View.GONE);
            }
            int patternType = nativeAdData.getAdPatternType();
            WMLogUtil.d(WMLogUtil.TAG, "-------------patternType:" + patternType);
            List<ImageView> imageViewList = new ArrayList<ImageView>();
            // Pattern types 1 to 3 are shown as a clickable image; all other types show the media
            // layout.
            switch (patternType) {
                case 1:
                case 2:
                case 3:
                    adPostImage.setVisibility(View.VISIBLE);
                    adMediaLayout.setVisibility(View.GONE);
                    clickViews.add(adPostImage);
                    imageViewList.add(adPostImage);
                    break;
                default:
                    adPostImage.setVisibility(View.GONE);
                    adMediaLayout.setVisibility(View.VISIBLE);
                    break;
            }
            // For network id 22 the binder is registered before bindViewForInteraction. The three
            // group image slots all reuse adPostImage.
            if (nativeAdData.getNetworkId() == 22) {
                WMViewBinder viewBinder = new WMViewBinder.Builder(adView.getId())
                        .titleId(adTittleText.getId())
                        .descriptionTextId(adDescText.getId())
                        .callToActionId(adCtaText.getId())
                        .iconImageId(iconImage.getId())
                        .mainImageId(adPostImage.getId())
                        .mediaViewIdId(adMediaLayout.getId())
                        .groupImage1Id(adPostImage.getId())
                        .groupImage2Id(adPostImage.getId())
                        .groupImage3Id(adPostImage.getId()).build();
                nativeAdData.registerViewBidder(viewBinder);
            }

            // Receives the container and both view lists as settled above.
            nativeAdData.bindViewForInteraction(context, nativeVideoCardView, clickViews, creativeViews, null);
            if (!imageViewList.isEmpty()) {
                //多文件支持,根据需求处理,此处只取一第一张为示例
                nativeAdData.bindImageViews(context, imageViewList, 0);
            } else if (patternType == 4) {
                //视频播放view绑定
                adPostImage.setVisibility(View.GONE);
                // Only pattern type 4 binds media; other non-image types leave the media layout
                // unbound.
                adMediaLayout.setVisibility(View.VISIBLE);
                nativeAdData.bindMediaView(context, adMediaLayout);
            }

            // The ad logo is bound after all other binding.
            bindAdLogo();
        }
    }
}
