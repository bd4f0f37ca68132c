/*
 * Base for ad network adapters: it keeps the current strategy, request and load-state flags, and
 * runs network init, bidding-token requests, loading and showing through a proxy and a connector.
 * Both are bound by initWithAdConnector, which must run before the other entry points, because
 * each of them skips its proxy work while the proxy is null. Loading asks the proxy for its init
 * status: 0 loads at once, 2 waits on an init listener, and any other value reports a load failure
 * to the connector. Subclasses implement loadCustomAd, showCustomAd, isReady and destroyAd and set
 * the package-private flags from their callbacks. loadBidding, loadCustomAdIfNeeded, showInnerAd
 * and destroy clear those flags.
 */
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillAdRequest;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdBaseConnector;
import com.velrilio.sdk.base.WMAdConnector;
import com.velrilio.sdk.base.WMAdNativeConnector;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.lifecycle.activity.ActivityLifecycleListener;
import com.velrilio.sdk.models.BidInfo;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.splash.IWMSplashEyeAd;
import com.velrilio.sdk.strategy.AdStrategy;
import com.velrilio.sdk.strategy.BidInfoManager;

import java.util.List;
import java.util.Map;

public abstract class WMAdBaseAdapter implements ActivityLifecycleListener {
    private final static String logTag = "WMAdBaseAdapter";

    private Context context;
    AdStrategy adStrategy; //广告策略
    WindMillAdRequest adRequest; //广告请求
    /**
     * Package-private so subclasses in this package can set it when a bidding response arrives;
     * while it is true, loadCustomAdIfNeeded replays the stored result instead of loading again.
     */
    boolean biddingLoaded = false; //是否bidding loaded
    boolean loadSuccess = false; //是否加载成功
    boolean loadFailed = false; //是否加载失败
    /**
     * Milliseconds from System.currentTimeMillis() set by subclass callbacks; 0 means no ready
     * time, as after resetLoadState.
     */
    long readyTime = 0; //广告ready时间

    public void setGroEcpm(String ecpm) {
        // Does nothing before a strategy is set, so getGroEcpm then returns an empty string.
        if (adStrategy != null) {
            WMLogUtil.i("-----GroEcpm: set " + ecpm);
            adStrategy.setGroEcpm(ecpm);
        }
    }

    public String getGroEcpm() {
        return adStrategy != null ? adStrategy.getGroEcpm() : "";
    }

    /**
     * Lets the anonymous init listeners below pass this adapter to the connector, since inside
     * them this refers to the listener.
     */
    private WMAdBaseAdapter selfAdapter = this;
    /**
     * Filled lazily by getExtraOption and set back to null at the start of each bidding or load,
     * so a new load queries the subclass again.
     */
    private Map<String, Object> mediaExtraOption; //媒体扩展数据
    private WMAdBaseConnector connector;
    private WMCustomAdapterProxy adapterProxy; //中介层

    //绑定中介层与Connector
    public final void initWithAdConnector(WMCustomAdapterProxy proxy, WMAdBaseConnector baseConnector) {
        // Only stores references; no init or load starts here.
        this.adapterProxy = proxy;
        this.connector = baseConnector;
    }

    /**
     * Context and strategy are stored even without a proxy; network init starts only for status -1
     * or 1, while status 0 and 2 leave the proxy untouched.
     */
    public final void initializeSdk(final Context context, final AdStrategy adStrategy) {
        this.context = context;
        this.adStrategy = adStrategy;


        if (adapterProxy != null) {
            int status = adapterProxy.getInitStatus();
            SigmobLog.i("WMAdBaseAdapter initializeSdk: " + status);
            if (status == -1 || status == 1) {
                // Needs a non-null strategy, since its init params and channel id are read here.
                adapterProxy.initializeInnerADN(context, adStrategy.getInitParams(), adStrategy.getChannelId());
                adapterProxy.notifyPrivacyStatusChange();
            }
        }
    }

    //获取Context
    public final Context getContext() {
        return context;
    }

    //获取广告Connector
    final WMAdConnector getAdConnector() {
        // The instanceof test is already false for null, so this returns null whenever the bound
        // connector is of another kind, such as the native one.
        if (connector != null && connector instanceof WMAdConnector) {
            return (WMAdConnector) connector;
        }
        return null;
    }

    //获取原生广告Connector
    final WMAdNativeConnector getNativeConnector() {
        if (connector != null && connector instanceof WMAdNativeConnector) {
            return (WMAdNativeConnector) connector;
        }
        return null;
    }


    //加载bidding token
    public final Map<String, String> loadBidding(final Activity activity, WindMillAdRequest
            windMillAdRequest, final AdStrategy adStrategy) {
        // Starts a fresh round: clears cached media options and load flags and destroys any loaded
        // ad before a token is asked for, so loadCustomAdIfNeeded cannot replay an older round's
        // result.
        adRequest = windMillAdRequest;
        mediaExtraOption = null; //加载时清除
        resetLoadState();
        destroyAd();
        if (adapterProxy != null) {
            final Map<String, Object> options = windMillAdRequest.getOptions();
            // Channels 19 and 13 get the request's user id under the key TB_UserId; a null options
            // map skips this and is passed on as null.
            if (options != null && (adStrategy.getChannelId() == 19 || adStrategy.getChannelId() == 13)) {
                options.put("TB_UserId", getUserId());
            }
            try {
                WMLogUtil.i("------getAdType:  adtype: " + adStrategy.getAdType() + " subType:" + adStrategy.getSubType());
                //非13渠道直接获取token
                if (adStrategy.getChannelId() != 13) {
                    // This path does not consult the init status before asking for the token.
                    return adapterProxy.getBiddingToken(activity, options, adStrategy.getServerExtras());
                }
                // Channel 13 maps the request to an adtype code: default 7; render type 1 forces
                // 5; otherwise request type 2 or strategy type 1 with subtype 2 gives 3, request
                // type 4 or subtype 4 gives 8, request type 7 gives 1, and request type 5 gives 9
                // or 5 for style "2" or "1". Example: render type 0, strategy type not 1, request
                // type 5, style "3" keeps 7.
                int adType = 7;
                int renderType = adStrategy.getRenderType();
                if (renderType == 1) {
                    adType = 5;
                } else {
                    if (windMillAdRequest.getAdType() == 2 || (adStrategy.getAdType() == 1 && adStrategy.getSubType() == 2))
                        adType = 3;
                    else if (windMillAdRequest.getAdType() == 4 || (adStrategy.getAdType() == 1 && adStrategy.getSubType() == 4))
                        adType = 8;
                    else if (windMillAdRequest.getAdType() == 7)
                        adType = 1;
                    else if (windMillAdRequest.getAdType() == 5 && "2".equals(adStrategy.getStyleType()))
                        adType = 9;
                    else if (windMillAdRequest.getAdType() == 5 && "1".equals(adStrategy.getStyleType()))
                        adType = 5;
                }
                if (options != null) options.put("adtype", adType);
                if (adapterProxy != null) {
                    int status = adapterProxy.getInitStatus();
                    SigmobLog.i("WMAdBaseAdapter " + Thread.currentThread().getName() + "---getBiddingToken:" + status + " initStatus:" + status);
                    // Status 0 returns the token; status 2 registers a listener that asks for the
                    // token once init succeeds, and this call returns null; any other status
                    // reports an init failure and also returns null.
                    if (status == 0) {
                        return adapterProxy.getBiddingToken(activity, options, adStrategy.getServerExtras());
                    } else if (status == 2) {
                        // Registered under this adapter, which is the key destroy later passes to
                        // removeInitListener.
                        adapterProxy.addInitListener(this, new WMCustomAdapterProxy.InitListener() {
                            @Override
                            public void onInitSuccess() {
                                adapterProxy.getBiddingToken(activity, options, adStrategy.getServerExtras());
                            }

                            @Override
                            public void onInitFailed(int code, String msg) {
                                if (connector != null) {
                                    connector.adapterDidFailToLoadAd(selfAdapter, adStrategy, new WMAdapterError(code, "init fail:" + msg));
                                }
                            }
                        });
                    } else {
                        if (connector != null) {
                            connector.adapterDidFailToLoadAd(this, adStrategy, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "init fail"));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }


    //更新广告策略
    public void updateAdStrategy(AdStrategy strategy) {
        // Replaces only the strategy; the request and load flags stay as they were.
        this.adStrategy = strategy;
    }

    //加载广告入口
    public final void loadInnerAd(final Activity activity, final ViewGroup viewGroup, final WindMillAdRequest
            windMillAdRequest, final AdStrategy adStrategy, final boolean isLoadAdPrice) {
        // Unlike loadBidding, this neither resets flags nor destroys the ad, so a result gathered
        // during bidding survives until loadCustomAdIfNeeded decides whether to reuse it.
        this.adStrategy = adStrategy;
        this.adRequest = windMillAdRequest;
        mediaExtraOption = null; //加载时清除
        //向扩展字段中写入底价及额外参数
        if (adStrategy != null) {
            // Server extras are changed in place: bidding mode 1 adds the floor, then extra params
            // are merged and replace any keys of the same name.
            if (adStrategy.getBiddingMode() == 1)
                adStrategy.getServerExtras().put("bidFloor", adStrategy.getBidFloor());
            Map<String, String> extra = adStrategy.getExtraParams();
            if (extra != null && !extra.isEmpty()) adStrategy.getServerExtras().putAll(extra);
        }
        try {
            if (adapterProxy != null) {
                // Held in finals so the deferred listener acts on the values from this call, even
                // if the request changes before init finishes.
                final int initStatus = adapterProxy.getInitStatus();
                final boolean isLoadToOut = windMillAdRequest.isLoadToOut;
                SigmobLog.i("---loadInnerAd:initStatus " + initStatus + ":isLoadToOut " + isLoadToOut + " " + Thread.currentThread());
                if (initStatus == 0) {
                    // Records, keyed by the channel id as a string, that init is done.
                    WindMillAd.sharedAds().setInitSatus(adStrategy.getChannelId() + "", true);
                    if (!isLoadToOut)
                        loadCustomAdIfNeeded(activity, viewGroup, windMillAdRequest, isLoadAdPrice);
                    else
                        SigmobLog.i("---loadInnerAd:已给回调，不再加载 " + adStrategy.getChannelName());

                } else if (initStatus == 2) {
                    adapterProxy.addInitListener(this, new WMCustomAdapterProxy.InitListener() {
                        @Override
                        public void onInitSuccess() {
                            WindMillAd.sharedAds().setInitSatus(adStrategy.getChannelId() + "", true);
                            if (!isLoadToOut)
                                loadCustomAdIfNeeded(activity, viewGroup, windMillAdRequest, isLoadAdPrice);
                            else
                                SigmobLog.i("---loadInnerAd:已给回调，不再加载 " + adStrategy.getChannelName());
                        }

                        @Override
                        public void onInitFailed(int code, String msg) {
                            if (connector != null) {
                                connector.adapterDidFailToLoadAd(selfAdapter, adStrategy, new WMAdapterError(code, "init fail:" + msg));
                            }
                        }
                    });
                } else {
                    if (connector != null) {
                        connector.adapterDidFailToLoadAd(this, adStrategy, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "init fail"));
                    }
                }
            }
        } catch (Exception e) {
            // An exception from any step, including a null request, is reported as a load failure
            // carrying the exception message.
            if (connector != null) {
                connector.adapterDidFailToLoadAd(this, adStrategy, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
            }
        }
    }


    /**
     * Reuses a bidding-phase load only when this is not a price load, the strategy loads on bid
     * and biddingLoaded is set; success then replays the success event, failure replays a fail
     * event, and a still-pending load just clears biddingLoaded so callbacks that check it deliver
     * the later result normally. Example: biddingLoaded true, loadSuccess false, loadFailed true
     * gives a fail event with the message below. Every other case clears the flags and loads
     * again.
     */
    private final void loadCustomAdIfNeeded(Activity activity, ViewGroup viewGroup,
                                            WindMillAdRequest windMillAdRequest, boolean isLoadAdPrice) {
        //bidding阶段已加载过时直接回调加载结果，否则重新加载
        if (!isLoadAdPrice && adStrategy.isLoadOnBid() && biddingLoaded) {
            if (loadSuccess) {
                if (getAdConnector() != null)
                    getAdConnector().adapterDidLoadAdSuccessAd(WMAdBaseAdapter.this, adStrategy);
            } else {
                biddingLoaded = false;
                if (loadFailed) {
                    if (getAdConnector() != null)
                        getAdConnector().adapterDidFailToLoadAd(WMAdBaseAdapter.this,
                                adStrategy, new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "bid after load fail immediately"));
                }
            }
        } else {
            resetLoadState();
            loadCustomAd(activity, viewGroup, windMillAdRequest, adStrategy);
        }
    }

    /**
     * Package-private abstract, so only subclasses in this package can implement it.
     */
    abstract void loadCustomAd(Activity activity, ViewGroup viewGroup,
                               WindMillAdRequest windMillAdRequest, AdStrategy adStrategy);

    //获取广告是否可播放
    public final boolean isReady(AdStrategy adStrategy) {
        // The strategy argument is ignored; readiness comes from the subclass alone.
        return isReady();
    }

    public abstract boolean isReady();


    //SDK调用播放广告入口
    public final void showInnerAd(Activity activity, ViewGroup viewGroup, AdStrategy adStrategy) {
        this.adStrategy = adStrategy;
        //向扩展字段中写入价格及额外参数
        if (adStrategy != null) {
            // Bidding mode 1 writes the eCpm into server extras, the show-time counterpart of the
            // floor written in loadInnerAd.
            if (adStrategy.getBiddingMode() == 1)
                adStrategy.getServerExtras().put("eCpm", adStrategy.getECpm());
            Map<String, String> extra = adStrategy.getExtraParams();
            if (extra != null && !extra.isEmpty()) adStrategy.getServerExtras().putAll(extra);
        }
        SigmobLog.i("WMAdBaseAdapter---showInnerAd:" + adStrategy.getAdInfo().toString() + ":" + adStrategy.getServerExtras().toString());
        showCustomAd(activity, viewGroup, adStrategy);

        // Cleared right after the subclass is handed the show, so isLoadSuccess is false from then
        // on and a later load cannot replay this result.
        resetLoadState();
    }

    abstract void showCustomAd(Activity activity, ViewGroup viewGroup, AdStrategy adStrategy);


    private final void resetLoadState() {
        readyTime = 0;
        biddingLoaded = false;
        loadSuccess = false;
        loadFailed = false;
    }


    //销毁，同时移除初始化监听
    public final void destroy() {
        // Removes this adapter's init listener from the proxy, then clears flags and the loaded
        // ad.
        if (adapterProxy != null) {
            adapterProxy.removeInitListener(this);
        }
        resetLoadState();
        destroyAd();
    }

    public abstract void destroyAd();


    /**
     * A null result from getMediaExtraOption is not cached, so the subclass is asked again on the
     * next call.
     */
    public final Map<String, Object> getExtraOption() {
        if (mediaExtraOption == null) {
            mediaExtraOption = getMediaExtraOption();
        }
        return mediaExtraOption;
    }

    /**
     * Default hooks like this one return null; subclasses override those their ad format provides.
     */
    public View getBannerView() {
        return null;
    }

    public List<WMNativeAdData> getNativeAdDataList() {
        return null;
    }

    public Object getChannelObject() {
        return null;
    }

    /**
     * Only status 0 counts as initialized; pending status 2 and every other value give false.
     */
    public final boolean isInit() {
        return adapterProxy != null && adapterProxy.getInitStatus() == 0;
    }


    public final int getAdapterVersion() {
        // 0 when no proxy is bound, as for the other version getters below.
        return adapterProxy != null ? adapterProxy.getAdapterSdkVersion() : 0;
    }

    public int getBaseOnToBidCustomVersion() {
        return adapterProxy != null ? adapterProxy.baseOnToBidCustomAdapterVersion() : 0;
    }

    public final String getChannelSdkVersion() {
        return adapterProxy != null ? adapterProxy.getNetworkSdkVersion() : "";
    }


    public final long getAdapterReadyTime() {
        return readyTime;
    }

    public Map<String, Object> getMediaExtraOption() {
        return null;
    }

    public Map<String, Object> getNetworkOption(){
        return null;
    }

    public Map<String, Object> getRewardExtraOption() {
        return null;
    }


    public IWMSplashEyeAd getSplashEyeAd() {
        return null;
    }

    /**
     * Forwards only to the three-argument form; an override of just the deprecated two-argument
     * form is not called from here.
     */
    public final void notifyAdapterBiddingResult(boolean isWin, String price, Map<String, Object> biddingOtions) {
        notifyBiddingResult(isWin, price, biddingOtions);
    }

    @Deprecated
    public void notifyBiddingResult(boolean isWin, String price) {
    }

    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> biddingOtions) {
    }

    /**
     * Lifecycle callbacks are empty by default.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }


    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    public final boolean isLoadSuccess() {
        // Turns false as soon as the subclass stops reporting ready, even while loadSuccess is
        // still set.
        return loadSuccess && isReady();
    }

    public final int getBiddingType() {
        // -1 unless a strategy exists in bidding mode 1; the splash subclass ignores bid prices
        // unless this returns 1.
        if (adStrategy != null && adStrategy.getBiddingMode() == 1) {
            return adStrategy.getBiddingType();
        }
        return -1;
    }

    public final int getFillType() {
        if (adStrategy != null) {
            return adStrategy.getFillType();
        }
        return 0;
    }

    public final int getRewardType() {
        // Defaults to 1 without a strategy; the splash subclass rewards on close for 1 and on
        // click for 2.
        if (adStrategy != null) {
            return adStrategy.getRewardType();
        }
        return 1;
    }


    public final String getHbResponseStr() {
        // Empty string or null when there is no strategy or no header-bidding response.
        if (adStrategy != null && adStrategy.getHbResponse() != null)
            return adStrategy.getHbResponse().getResponseStr();
        return "";
    }

    public final byte[] getHbResponseBytes() {
        if (adStrategy != null && adStrategy.getHbResponse() != null)
            return adStrategy.getHbResponse().getResponseBytes();
        return null;
    }


    public final String getUserId() {
        // Empty string until a request has been stored by loadBidding or loadInnerAd.
        if (adRequest != null)
            return adRequest.getUserId();
        return "";
    }

    public final String getLoadId() {
        if (adRequest != null) {
            return adRequest.getLoadId();
        }
        return "";
    }

    //当前渠道ID
    public int getChannelId() {
        // -1 when no strategy is set.
        if (adStrategy != null) {
            return adStrategy.getChannelId();
        }
        return -1;
    }

    //上次最后bidding响应类
    public BidInfo getLastBidInfo() {
        // Looks up the last bid for the request's placement id in the shared manager; null with no
        // request or an empty placement id.
        if (adRequest != null && !TextUtils.isEmpty(adRequest.getPlacementId())) {
            return BidInfoManager.getInstance().getBidInfo(adRequest.getPlacementId());
        }
        return null;
    }
}
