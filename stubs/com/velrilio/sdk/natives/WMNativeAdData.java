// Stand-in for the ad SDK's native ad data (ad service, not rebuilt): one ad's texts, urls,
// network id and pattern type (1-3 images, 4 video), and the bind calls that attach the ad's
// clicks and pictures to the views they are given. With no video player here, a media view shows
// the ad's first image as its cover; the network logo params, view binder and mute setting are
// only kept, as no network renders here.
package com.velrilio.sdk.natives;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.czhj.sdk.common.utils.ImageManager;

import java.util.Arrays;
import java.util.List;

public class WMNativeAdData {

    public interface NativeAdInteractionListener {
        void onADClicked();
    }

    private final String title;
    private final String desc;
    private final String ctaText;
    private final String iconUrl;
    private final int networkId;
    private final int adPatternType;
    private final List<String> imageUrls;
    private NativeAdInteractionListener interactionListener;
    private FrameLayout.LayoutParams adLogoParams;
    private WMViewBinder viewBinder;
    private boolean videoMute;

    public WMNativeAdData(String title, String desc, String ctaText, String iconUrl, int networkId, int adPatternType, String... imageUrls) {
        this.title = title;
        this.desc = desc;
        this.ctaText = ctaText;
        this.iconUrl = iconUrl;
        this.networkId = networkId;
        this.adPatternType = adPatternType;
        this.imageUrls = Arrays.asList(imageUrls);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getCTAText() {
        return ctaText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getNetworkId() {
        return networkId;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void setAdLogoParams(FrameLayout.LayoutParams adLogoParams) {
        this.adLogoParams = adLogoParams;
    }

    public void registerViewBidder(WMViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    /** A click on any click or creative view is the ad's click; the dislike view is not used here. */
    public void bindViewForInteraction(Context context, View container, List<View> clickViews, List<View> creativeViews, View dislikeView) {
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interactionListener != null) {
                    interactionListener.onADClicked();
                }
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(onClick);
        }
        for (View view : creativeViews) {
            view.setOnClickListener(onClick);
        }
    }

    /** Shows the ad's i-th image in the i-th view, with defaultImageRes (when not 0) until it loads. */
    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        for (int i = 0; i < imageViews.size() && i < imageUrls.size(); i++) {
            if (defaultImageRes != 0) {
                imageViews.get(i).setImageResource(defaultImageRes);
            }
            loadInto(context, imageUrls.get(i), imageViews.get(i));
        }
    }

    public void bindMediaView(Context context, ViewGroup mediaLayout) {
        mediaLayout.removeAllViews();
        ImageView cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mediaLayout.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!imageUrls.isEmpty()) {
            loadInto(context, imageUrls.get(0), cover);
        }
    }

    private static void loadInto(Context context, String url, final ImageView view) {
        ImageManager.with(context).getBitmap(url, new ImageManager.BitmapLoadedListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onBitmapLoadFailed() {
            }
        });
    }
}
