/*
 * Ad container that wraps a SpotAd. When attached to a window, it adds the ad's own view and tells
 * the SpotListener the ad was shown. On detach, it destroys the ad, reports the removal and asks
 * AdLoader to cache the next ad for the same id. Hiding the view through setVisibility clears the
 * shown flag, which stops later attaches from adding the ad view.
 */
package com.obvilor.anothercasesolved.st;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvilor.anothercasesolved.core.common.log.Logger;
import com.obvilor.anothercasesolved.view.widget.ScaledImageView;

public class CustomerSpotView extends RelativeLayout implements View.OnClickListener {
    private SpotAd ad;
    private ScaledImageView imageView;
    private SpotListener listener;
    private Context context;
    /**
     * Starts true, and only setVisibility sets it to false; no code sets it back. Once hidden, a
     * reattached view never adds the ad again.
     */
    private boolean shown = true;
    private boolean attached = false;

    public CustomerSpotView(Context context, SpotAd ad, SpotListener listener) {
        super(context);
        this.context = context;
        this.ad = ad;
        this.listener = listener;
        shown = true;
        imageView = new ScaledImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);
        LayoutParams imageLayout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(imageView, imageLayout);
    }

    public boolean isAttachedOnWindow() {
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            // With no ad, or after the view was hidden, attach goes ahead without setting attached
            // and without notifying the listener.
            if (ad == null || !shown) {
                super.onAttachedToWindow();
                return;
            }
            attached = true;
            addView(ad.createView(context));
            if (listener != null) {
                listener.onAdShown();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (ad != null) {
            ad.handleClick();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            attached = false;
            ad.destroy();
            if (listener != null) {
                listener.onAdRemoved();
                // The next ad is cached only when a listener was supplied.
                AdLoader.getInstance(context).cacheNextAd(ad.adId);
            }
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    protected void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE leaves shown unchanged, so showing the view again does not restore ad display.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            try {
                shown = false;
                Logger.d("请不要恶意隐藏图片，否则不进行结算");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
