/*
 * Shows a template interstitial as an activity. After the base onCreate, applyLayout() sizes the
 * card from the screen width, then fills the texts, binds clicks and images through nativeAdData,
 * attaches listeners and starts the animation. The card is four fifths of the screen wide, with a
 * square poster slot 16 dp smaller than that width. An extra view becomes clickable when the
 * configured mistake-click rate reaches the threshold. The view fields, nativeAdData, baseControl
 * and screenWidth come from InterstitialBaseView.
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
import com.velrilio.sdk.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class InterstitialView_4012001 extends InterstitialBaseView {

    /**
     * Card width and the side of the square poster area, in pixels, computed in applyLayout().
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
        return View.inflate(context, ResourceUtil.getLayoutId(context, "tobid_layout_interstitial_model_4012001"), null);
    }

    private void applyLayout() {
        // Integer steps: 1080 / 5 = 216, then * 4 = 864 px wide. At density 3 the poster side is
        // 864 - 48 = 816 px.
        contentWidth = screenWidth / 5 * 4;
        contentHeight = contentWidth - DensityUtil.dp2px(context, 16f);

        // initViews() runs before any view field is read below, and renderView() runs only after
        // the sizing.
        initViews();

        // Only the width of the click area is fixed; its height stays as the layout defines it.
        ViewGroup.LayoutParams clickLayout_lp = clickLayout.getLayoutParams();
        if (clickLayout_lp != null) {
            clickLayout_lp.width = contentWidth;
            clickLayout.setLayoutParams(clickLayout_lp);
        }

        // The blurred background is given the poster height, while its width is left to the
        // layout.
        ViewGroup.LayoutParams blurImage_lp = blurImage.getLayoutParams();
        if (blurImage_lp != null) {
            blurImage_lp.height = contentHeight;
            blurImage.setLayoutParams(blurImage_lp);
        }

        // The poster group and the shade are both set to a contentHeight square, so the shade
        // covers exactly the poster.
        ViewGroup.LayoutParams adPostImage_lp = adPostGroup.getLayoutParams();
        if (adPostImage_lp != null) {
            adPostImage_lp.width = contentHeight;
            adPostImage_lp.height = contentHeight;
            adPostGroup.setLayoutParams(adPostImage_lp);
        }

        ViewGroup.LayoutParams adBgShade_lp = adBgShade.getLayoutParams();
        if (adBgShade_lp != null) {
            adBgShade_lp.width = contentHeight;
            adBgShade_lp.height = contentHeight;
            adBgShade.setLayoutParams(adBgShade_lp);
        }

        // Content and ad binding come first, then listeners, then the animation.
        renderView();
        setupListeners();
        startAnimation();
    }

    @Override
    public void renderView() {
        // Nothing is bound when nativeAdData is null. Empty texts get fixed placeholders, and the
        // CTA placeholder differs from the banner's.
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

            // The icon view is made visible before its bitmap arrives. On load it shows the icon
            // and, for pattern type 4 only, a radius-5 blur of it as the background. A failed load
            // leaves the icon view visible and empty.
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
            // A value of 1 makes the whole card clickable and hides the shade. Otherwise only the
            // poster group is clickable and the shade is shown.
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
            // At or above mistakeClickThreshold, the extra view is shown and registered as a
            // creative view next to the CTA. Below the threshold it is hidden and not registered.
            if (baseControl.getMistake_click_rate() >= mistakeClickThreshold) {
                mistakeClickView.setVisibility(View.VISIBLE);
                creativeViews.add(mistakeClickView);
            } else {
                mistakeClickView.setVisibility(View.GONE);
            }
            int patternType = nativeAdData.getAdPatternType();
            WMLogUtil.d(WMLogUtil.TAG, "-------------patternType:" + patternType);
            List<ImageView> imageViewList = new ArrayList<ImageView>();
            // Types 1 to 3 are shown as a clickable image; all other types show the media layout.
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
            // The network id 22 binder is registered before bindViewForInteraction. It also maps
            // the icon, and all group image slots reuse adPostImage.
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

            // Receives the container and both view lists exactly as built above.
            nativeAdData.bindViewForInteraction(context, nativeVideoCardView, clickViews, creativeViews, null);
            if (!imageViewList.isEmpty()) {
                //多文件支持,根据需求处理,此处只取一第一张为示例
                nativeAdData.bindImageViews(context, imageViewList, 0);
            } else if (patternType == 4) {
                //视频播放view绑定
                adPostImage.setVisibility(View.GONE);
                // Only pattern type 4 binds the media view; other non-image types leave the media
                // layout visible but unbound.
                adMediaLayout.setVisibility(View.VISIBLE);
                nativeAdData.bindMediaView(context, adMediaLayout);
            }

            // The ad logo is bound last, after the interaction and content binding.
            bindAdLogo();
        }
    }
}
