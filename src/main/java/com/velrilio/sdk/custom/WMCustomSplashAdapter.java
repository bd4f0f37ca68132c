/*
 * Splash adapter that turns the base class's load and show steps into loadAd and showAd calls on a
 * subclass, and the subclass's call* callbacks into connector events. loadCustomAd resets the
 * per-load flags, so each load sends at most one load failure, one close and one reward. For
 * strategies of ad type 1 the ad is shown in a separately started SpecialActivity: one channel
 * name waits for that activity's view-ready signal and uses its container, the others get a new
 * static FrameLayout. In both cases a container tag implementing IWMCustomSplashEvent becomes
 * splashListener, which receives the show, click, close, skip and show-error callbacks after or
 * alongside the connector. Reward type 2 rewards on click and type 1 on close or skip.
 */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.strategy.AdStrategy;
import com.velrilio.sdk.widget.SpecialActivity;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMAdBaseAdapter implements IWMCustomSplashEvent {
    private static String logTag = WMCustomSplashAdapter.class.getSimpleName();
    private Boolean loadFailNotified = false; //加载失败回调是否调用过

    /**
     * closeNotified lets close and skip share one close event, and rewardGiven lets click and
     * close share one reward; both reset in loadCustomAd.
     */
    private boolean closeNotified = false; //是否调用过关闭方法
    private boolean rewardGiven = false; //是否奖励过

    /**
     * Taken from the show container's tag; null until an activity-based show finds a matching tag,
     * and it is not cleared between loads.
     */
    private IWMCustomSplashEvent splashListener;

    //加载开屏广告，由子类实现，完成或失败时通过回调方法通知
    public abstract void loadAd(Activity activity, ViewGroup viewGroup,
                                Map<String, Object> customAdapterInfo,
                                Map<String, Object> serverExtras);

    //展示开屏广告，由子类实现
    public abstract void showAd(Activity activity, ViewGroup viewGroup,
                                Map<String, Object> extraInfo);


    //SDK加载广告接口
    public final void loadCustomAd(Activity activity, ViewGroup viewGroup, WindMillAdRequest windMillAdRequest, AdStrategy strategy) {
        SigmobLog.i(logTag + "---loadCustomAd---" + strategy.getChannelName() + ":" + strategy.getChannelPlacementId());
        loadFailNotified = false; //每次开始加载开屏，标志位归位
        closeNotified = false;
        rewardGiven = false;
        // Server extras arrive with floor and extra params already merged by loadInnerAd.
        loadAd(activity, viewGroup, windMillAdRequest.getOptions(), strategy.getServerExtras());
    }

    //SDK播放广告，GDT开屏单独处理
    public final void showCustomAd(Activity activity, final ViewGroup viewGroup, final AdStrategy strategy) {
        SigmobLog.i(logTag + "-----showCustomAd-name: " + strategy.getChannelName() + " :" + strategy.getChannelPlacementId());
        // Ad type 1 shows inside SpecialActivity; every other type shows straight into the
        // caller's viewGroup.
        if (isSplashStrategy()) {
            try {
                if (activity != null) {
                    Intent intent = new Intent(activity, SpecialActivity.class);
                    intent.putExtra("adnName", strategy.getChannelName());
                    if ("gdt".equals(strategy.getChannelName())) {
                        activity.startActivity(intent);
                        // For this channel the container is SpecialActivity's static containerView
                        // once it signals ready, then a further 200 ms pass before its tag is read
                        // and showAd runs.
                        SpecialActivity.setOnViewReadyListener(new SpecialActivity.OnViewReadyListener() {
                            @Override
                            public void onViewReady() {
                                final ViewGroup vg = SpecialActivity.containerView;
                                if (vg != null) {
                                    WMLogUtil.i(logTag, "----showCustomAd--vg--" + strategy.getChannelName() + ":" + strategy.getChannelPlacementId());
                                    vg.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (vg.getTag() != null && vg.getTag() instanceof IWMCustomSplashEvent) {
                                                splashListener = (IWMCustomSplashEvent) vg.getTag();
                                            }
                                            showAd(activity, vg, strategy.getServerExtras());
                                        }
                                    }, 200);
                                }
                            }
                        });
                    } else {
                        // Other channels store a new layout in the static aPageVGroup before the
                        // activity starts, and 300 ms later read its tag and show into it.
                        aPageVGroup = new FrameLayout(activity);
                        activity.startActivity(intent);
                        aPageVGroup.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (aPageVGroup.getTag() != null && aPageVGroup.getTag() instanceof IWMCustomSplashEvent) {
                                    splashListener = (IWMCustomSplashEvent) aPageVGroup.getTag();
                                }
                                showAd(activity, aPageVGroup, strategy.getServerExtras());
                            }
                        }, 300);
                    }
                } else {
                    // A null activity, or any exception during setup, becomes a play error sent to
                    // the connector and to splashListener.
                    callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "showCustomAd activity is null"));
                }
            } catch (Exception e) {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "showCustomAd:" + e.getMessage()));
            }
        } else {
            //普通开屏直接展示
            showAd(activity, viewGroup, strategy.getServerExtras());
        }
    }


    //start -------------------------- WMCustomAdapter回调部分，子类必须在合适时机准确调用以下方法

    //回调加载广告成功
    public final void callLoadSuccess() {
        SigmobLog.i(logTag + "---callLoadSuccess()");
        // loadSuccess and readyTime are set before the connector is told, so both already hold
        // inside its callbacks.
        readyTime = System.currentTimeMillis();
        loadSuccess = true;
        adStrategy.setChannelObject(getChannelObject());

        if (getAdConnector() != null)
            getAdConnector().adapterDidLoadAdReady(this, adStrategy);
        // Ready is always reported, but success is held back while biddingLoaded is set, because
        // loadCustomAdIfNeeded replays it when the real load request comes.
        if (biddingLoaded) return;
        if (getAdConnector() != null)
            getAdConnector().adapterDidLoadAdSuccessAd(this, adStrategy);
    }

    //回调bidding成功
    public final void callLoadBiddingSuccess(BidPrice bidPrice) {
        SigmobLog.i(logTag + "---callLoadBiddingSuccess " + bidPrice.getPrice());
        // Ignored unless bidding mode is 1 with bidding type 1, since getBiddingType returns -1
        // otherwise.
        if (getBiddingType() != 1)
            return;
        readyTime = System.currentTimeMillis();
        // From here on success and fail events are held back until loadCustomAdIfNeeded replays
        // them.
        biddingLoaded = true;
        if (getAdConnector() != null) {
            adStrategy.setCurrency(bidPrice.getCurrency());
            if (!TextUtils.isEmpty(bidPrice.pecpm)) {
                adStrategy.setPecpm(bidPrice.pecpm);
                SigmobLog.i(logTag + "---callLoadBiddingSuccess  pecpm " + bidPrice.pecpm);
            }
            // Stores a bid response whose third field is the hash code and current millis joined
            // as text, e.g. 12345 and 987 give "12345987"; currency, pecpm and this response are
            // set only when a connector exists.
            adStrategy.setBidResponse(new AdStrategy.BidResponse("", "", String.valueOf(hashCode()) + System.currentTimeMillis(), "", null,
                    0, null));
            getAdConnector().adapterDidLoadBiddingPriceSuccess(this, adStrategy, bidPrice.getPrice());
        }

    }

    //回调加载广告失败
    public final void callLoadFail(WMAdapterError error) {
        SigmobLog.i(logTag + "---callLoadFail()");
        // Recorded even during bidding, so loadCustomAdIfNeeded can replay the failure later.
        loadFailed = true;
        if (biddingLoaded)
            return;
        // Set even without a connector, so at most one failure event per load.
        if (!loadFailNotified) {
            if (getAdConnector() != null)
                getAdConnector().adapterDidFailToLoadAd(this, adStrategy, error);
            loadFailNotified = true;
        }

    }

    //回调播放广告失败
    @Override
    public void callSplashAdShowError(WMAdapterError error) {
        SigmobLog.i(logTag + "---callSplashAdShowError()");
        // The connector hears the error first, then splashListener.
        if (getAdConnector() != null)
            getAdConnector().adapterDidFailToPlayingAd(this, adStrategy, error);
        if (splashListener != null)
            splashListener.callSplashAdShowError(error);
    }

    //更新广告策略
    @Override
    public final void updateAdStrategy(AdStrategy strategy) {
        // Final here, so splash subclasses cannot change how the strategy is replaced.
        super.updateAdStrategy(strategy);
    }

    //回调广告开始展示
    @Override
    public final void callSplashAdShow() {
        SigmobLog.i(logTag + "---callSplashAdShow()");
        if (splashListener != null)
            splashListener.callSplashAdShow();

        // Network options and the channel object are put on the strategy before the connector is
        // told of the show, after splashListener has been.
        Map<String, Object> extra = getNetworkOption();
        if (extra != null)
            adStrategy.setNetworkOption(extra);
        adStrategy.setChannelObject(getChannelObject());
        if (getAdConnector() != null)
            getAdConnector().adapterDidStartPlayingAd(this, adStrategy);
    }

    //回调广告展示期间用户点击广告，奖励类型为2时点击触发回调奖励
    @Override
    public final void callSplashAdClick() {
        SigmobLog.i(logTag + "---callSplashAdClick()");
        if (getAdConnector() != null)
            getAdConnector().adapterDidAdClick(this, adStrategy);

        //点击给奖励情况
        if (isSplashStrategy() && getRewardType() == 2) {
            // rewardGiven is set only when a connector exists, so a click without one leaves the
            // reward for a later click or close.
            if (!rewardGiven) {
                if (getAdConnector() != null) {
                    rewardGiven = true;
                    getAdConnector().adapterDidRewardAd(this, adStrategy, true);
                }
            }
        }
        if (splashListener != null)
            splashListener.callSplashAdClick();
    }

    //回调广告被关闭
    @Override
    public final void callSplashAdClosed() {
        SigmobLog.i(logTag + "---callSplashAdClosed()");
        // Close and skip both go through notifyAdClosed, so whichever comes first sends the one
        // close event.
        notifyAdClosed();
        if (splashListener != null)
            splashListener.callSplashAdClosed();
    }

    //回调广告被跳过
    @Override
    public void callSplashAdSkipped() {
        SigmobLog.i(logTag + "---callSplashAdSkipped()");
        // Skip sends its own skip event before the shared close handling.
        if (getAdConnector() != null)
            getAdConnector().adapterDidSkipAd(this, adStrategy);
        notifyAdClosed();
        if (splashListener != null)
            splashListener.callSplashAdSkipped();
    }

    //END -------------------------- 回调方法


    //广告关闭及跳过时合并处理
    private void notifyAdClosed() {
        // Reward type 1 rewards here once per load, before the close event; closeNotified is set
        // even without a connector, so a repeated close or skip does nothing.
        if (!closeNotified) {
            //关闭给奖励情况
            if (isSplashStrategy() && getRewardType() == 1) {
                if (!rewardGiven) {
                    if (getAdConnector() != null) {
                        rewardGiven = true;
                        getAdConnector().adapterDidRewardAd(this, adStrategy, true);
                    }
                }
            }
            if (getAdConnector() != null)
                getAdConnector().adapterDidCloseAd(this, adStrategy);
            closeNotified = true;
        }
    }

    private boolean isSplashStrategy() {
        // False with no strategy; only ad type 1 takes the activity path in showCustomAd.
        return adStrategy == null ? false : adStrategy.getAdType() == 1;
    }

    public int getSplashType() {
        try {
            // Parses the "splashType" extra, e.g. "3" gives 3; a missing key, a non-numeric string
            // or a non-string value throws, prints the stack trace and falls back to 0.
            if (adStrategy != null && adStrategy.getServerExtras() != null)
                return Integer.parseInt((String) adStrategy.getServerExtras().get("splashType"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Static, so shared by every instance; each show on the non-special-channel path replaces it
     * with a new layout.
     */
    public static FrameLayout aPageVGroup;
}
