/*
 * Builds a banner ad card from native ad data. The constructor sizes the click area from the
 * template size, sizes the poster slot as a quarter-width 16:9 tile, then picks the mute setting
 * and logo by network id. renderView() fills the texts with fallbacks, chooses which views are
 * clickable, and binds image or media content through nativeAdData. It also blurs the icon or the
 * first image into blurImage asynchronously. It depends on fields inherited from BannerBaseView
 * (nativeAdData, baseControl, the view fields and screenWidth) being usable once super() returns.
 */
package com.velrilio.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.czhj.sdk.common.utils.ImageManager;
import com.czhj.sdk.common.utils.ResourceUtil;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMViewBinder;
import com.velrilio.sdk.utils.BlurUtil;

import java.util.ArrayList;
import java.util.List;

public class BannerView_7002001 extends BannerBaseView {

    /**
     * Pixel size of one poster tile: a quarter of the usable width, at 16:9. It is also applied to
     * the poster group's parent.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Pixel size of the whole clickable banner area. It comes from the template size in dp, or
     * from the screen width when the template size is zero or negative.
     */
    private int viewHeight;
    private int viewWidth;


    public BannerView_7002001(Context context, int templateWidth, int templateHeight, BaseControl baseControl) {
        super(context, baseControl);
        WMLogUtil.i("--------------BannerView_7002001-------------" + templateWidth + ":" + templateHeight);

        // A template size of 0 or less counts as unset, so the width falls back to the full screen
        // width.
        if (templateWidth > 0) {
            viewWidth = dp2px(context, templateWidth);
        } else {
            viewWidth = screenWidth;
        }
        if (templateHeight > 0) {
            viewHeight = dp2px(context, templateHeight);
        } else {
            // The default keeps a 320:50 shape against the screen width, e.g. 1080 * 50 / 320 =
            // 168 px after integer division.
            viewHeight = screenWidth * 50 / 320;
        }
        // 20 dp of spacing is removed before splitting into four tiles. For example, viewWidth
        // 1080 at density 3 gives (1080 - 60) / 4 = 255 px wide and 255 * 9 / 16 = 143 px high.
        itemWidth = (viewWidth - dp2px(context, 20.0F)) / 4;
        itemHeight = itemWidth * 9 / 16;

        // Params are edited in place and re-applied with setLayoutParams so the view lays out
        // again. A view without params keeps its layout-defined size.
        android.view.ViewGroup.LayoutParams clickLayout_lp = clickLayout.getLayoutParams();
        if (clickLayout_lp != null) {
            clickLayout_lp.width = viewWidth;
            clickLayout_lp.height = viewHeight;
            clickLayout.setLayoutParams(clickLayout_lp);
        }

        android.view.ViewGroup.LayoutParams adPostImage_lp = adPostGroup.getLayoutParams();
        if (adPostImage_lp != null) {
            adPostImage_lp.width = itemWidth;
            adPostImage_lp.height = itemHeight;
            adPostGroup.setLayoutParams(adPostImage_lp);
        }

        // The poster group's parent gets the same tile size so the tile keeps the size computed
        // above.
        View itemView = (View) adPostGroup.getParent();
        if (itemView != null) {
            android.view.ViewGroup.LayoutParams itemView_lp = itemView.getLayoutParams();
            itemView_lp.width = itemWidth;
            itemView_lp.height = itemHeight;
            itemView.setLayoutParams(itemView_lp);
        }

        // Runs once at construction, so a later change to nativeAdData does not update the logo or
        // the mute setting.
        loadAdLogo();
    }

    /**
     * Both the mute setting and the logo depend only on nativeAdData.getNetworkId(). Any
     * exception, including one from a null nativeAdData, is caught and printed, and the layout's
     * own logo image stays.
     */
    private void loadAdLogo() {
        try {
            if (nativeAdData.getNetworkId() == 1 || nativeAdData.getNetworkId() == 21) {
                // 按配置设置视频是否静音
                if (baseControl.getAutoPlayMuted() != 1) {
                    // Only an autoPlayMuted value of exactly 1 mutes; every other value plays with
                    // sound.
                    nativeAdData.setVideoMute(false);
                } else {
                    nativeAdData.setVideoMute(true);
                }
            }

            // Ids 13 and 22 share one drawable. Any id not listed here gets the default logo.
            switch (nativeAdData.getNetworkId()) {
                case 999:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_adx"));
                    break;
                case 1:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_mtg"));
                    break;
                case 13:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_tt"));
                    break;
                case 22:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_tt"));
                    break;
                case 21:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_bd"));
                    break;
                case 19:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_ks"));
                    break;
                case 29:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_tap"));
                    break;
                case 16:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_ylh"));
                    break;
                default:
                    adLogoImage.setImageResource(ResourceUtil.getDrawableId(context, "tobid_image_ad_logo_sg"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId(Context context) {
        // The layout is looked up by its name string, so the resource must keep exactly this name.
        return ResourceUtil.getLayoutId(context, "tobid_layout_banner_model_7002001");
    }

    @Override
    public void renderView() {
        // Nothing is rendered or bound when nativeAdData is null. Each text falls back to a fixed
        // placeholder when the ad gives an empty or null value.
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
                adCtaText.setText("查看详情");
            }

            // For network id 16, the ad logo params are set to a 0 x 0 FrameLayout size before
            // binding.
            if (nativeAdData.getNetworkId() == 16) {
                FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(0, 0);
                nativeAdData.setAdLogoParams(adLogoParams);
            }

            // The icon is fetched only to feed the blurred background for pattern type 4; the
            // banner never shows the icon itself. The callback checks nativeAdData again because
            // it runs after the load completes.
            if (!TextUtils.isEmpty(nativeAdData.getIconUrl())) {
                ImageManager.with(context).getBitmap(nativeAdData.getIconUrl(), new ImageManager.BitmapLoadedListener() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        WMLogUtil.d("BannerBaseView", "--------blurImage------onBitmapLoaded------getIconUrl------");
                        if (nativeAdData != null && nativeAdData.getAdPatternType() == 4) {
                            Bitmap newBitmap = BlurUtil.blur(context, bitmap, 25);
                            blurImage.setImageBitmap(newBitmap);
                        }
                    }

                    @Override
                    public void onBitmapLoadFailed() {
                        WMLogUtil.d("BannerBaseView", "--------blurImage------onBitmapLoadFailed------getIconUrl------");
                    }
                });
            }
            // clickViews always starts with the CTA text. The extra clickable area depends on the
            // full-screen-click setting, and that same area is passed as the container to
            // bindViewForInteraction.
            List<View> clickViews = new ArrayList<View>();
            clickViews.add(adCtaText);
            ViewGroup nativeVideoCardView = null;
            // A value of 1 makes the whole banner clickable and hides the shade. Any other value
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
                        WMLogUtil.d("BannerBaseView", "--------adBgShade------click is not pass------------");
                    }
                });
            }
            // Here creativeViews holds only the CTA text. It is passed to bindViewForInteraction
            // separately from clickViews.
            final List<View> creativeViews = new ArrayList<View>();
            creativeViews.add(adCtaText);
            int patternType = nativeAdData.getAdPatternType();
            WMLogUtil.d(WMLogUtil.TAG, "-------------patternType----------:" + patternType);
            List<ImageView> imageViewList = new ArrayList<ImageView>();
            // Pattern types 1 to 3 are shown as a static image, which is also added to the
            // clickable views. Every other type hides the image and shows adMediaLayout.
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
            // For network id 22, a binder of view ids is registered before bindViewForInteraction.
            // All three group image slots point at the single adPostImage, so a multi-image ad
            // shows in one picture.
            if (nativeAdData.getNetworkId() == 22) {
                WMViewBinder viewBinder = new WMViewBinder.Builder(adView.getId())
                        .titleId(adTittleText.getId())
                        .descriptionTextId(adDescText.getId())
                        .callToActionId(adCtaText.getId())
                        .mainImageId(adPostImage.getId())
                        .mediaViewIdId(adMediaLayout.getId())
                        .groupImage1Id(adPostImage.getId())
                        .groupImage2Id(adPostImage.getId())
                        .groupImage3Id(adPostImage.getId()).build();
                nativeAdData.registerViewBidder(viewBinder);
            }
            // Receives the container and both lists as settled above, so any change to
            // clickability must happen before this call.
            nativeAdData.bindViewForInteraction(context, nativeVideoCardView, clickViews, creativeViews, null);
            if (!imageViewList.isEmpty()) {
                //多文件支持,根据需求处理,此处只取一第一张为示例
                nativeAdData.bindImageViews(context, imageViewList, 0);
            } else if (patternType == 4) {
                //视频播放view绑定
                adPostImage.setVisibility(View.GONE);
                // Only pattern type 4 binds the media view. Other non-image types show the media
                // layout with nothing bound to it.
                adMediaLayout.setVisibility(View.VISIBLE);
                nativeAdData.bindMediaView(context, adMediaLayout);
            }

            // 根据图片数据，填充背景图
            if (nativeAdData.getImageList() != null && nativeAdData.getImageList().size() > 0) {
                // The first image is blurred with radius 25 into the background for every pattern
                // type. For type 4 this competes with the icon blur above, and whichever load
                // finishes last is shown.
                WMImage wmImage = nativeAdData.getImageList().get(0);
                if (wmImage != null && !TextUtils.isEmpty(wmImage.getImageUrl())) {
                    ImageManager.with(context).getBitmap(wmImage.getImageUrl(), new ImageManager.BitmapLoadedListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            WMLogUtil.d("BannerBaseView", "--------blurImage------onBitmapLoaded------------: " + bitmap);
                            if (bitmap != null) {
                                Bitmap newBitmap = BlurUtil.blur(context, bitmap, 25);
                                if (blurImage != null) {
                                    blurImage.setImageBitmap(newBitmap);
                                }
                            }
                        }

                        @Override
                        public void onBitmapLoadFailed() {
                            WMLogUtil.d("BannerBaseView", "--------blurImage------onBitmapLoadFailed------------");
                        }
                    });
                }
            }
        }
    }
}
