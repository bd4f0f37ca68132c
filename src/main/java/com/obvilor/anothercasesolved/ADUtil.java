/*
 * Drives a rewarded video ad: initAd sets up the ad SDK and starts a load, showAD plays a loaded
 * ad or starts another load, and the listener added in loadAD handles the results. The static flag
 * isLoadAndShow is set when a reward is granted and read when the ad closes, so only a rewarded
 * close calls adSuccess. adSuccess waits one second, then runs on the Cocos2d-x GL thread to
 * notify the game and use up one stored hint count. Every call uses AnotherCaseSolved.activity, so
 * it must be set before initAd runs.
 */
package com.obvilor.anothercasesolved;

import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.mellevex.sdk.SharedPreferencesUtilEx;
import com.velrilio.sdk.WMNetworkInitListener;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.reward.WMRewardAd;
import com.velrilio.sdk.reward.WMRewardAdListener;
import com.velrilio.sdk.reward.WMRewardAdRequest;
import com.velrilio.sdk.reward.WMRewardInfo;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ADUtil {

    private static final String TAG = "ADUtil";

    /**
     * Preference key under which adSuccess saves the remaining count from Constant.canShowADnum.
     */
    protected static final String ADNUM = "AD_NUM";
    protected static final String ADTIME = "AD_TIME";


    /**
     * True only from an onVideoRewarded callback until the next successful showAD; onVideoAdClosed
     * reads it to tell a rewarded view from one cut short.
     */
    private static boolean isLoadAndShow ;

    //----------激励视频----------
    private static WMRewardAd rewardVideoAd;
    //----------激励视频----------


    public static void showAD(String placementId) {

        //请求广告所需的android权限
        WindMillAd.requestPermission(AnotherCaseSolved.activity);

        //----------激励视频----------
        if (rewardVideoAd != null && rewardVideoAd.isReady()) {
            HashMap<String, String> options = new HashMap<>();
            options.put("scene_id", "1"); //广告场景id
            options.put("scene_desc", "奖励"); //场景描述
            rewardVideoAd.show(AnotherCaseSolved.activity, options);
            // Clears any earlier reward, so only this play's own onVideoRewarded call decides what
            // happens when it closes.
            isLoadAndShow = false;
        } else {
            // No ready ad: the user sees a toast and a new load starts, but the play is not
            // retried; showAD must be called again.
            Toast.makeText(AnotherCaseSolved.activity, "正在加载，请稍后再试！", Toast.LENGTH_LONG).show();
            loadAD();
        }
        //----------激励视频----------
    }
    /**
     * Must run once before showAD; it sets the SDK's global flags before startWithAppId, then
     * starts the first load.
     */
    public static void initAd() {
        WindMillAd sharedAds = WindMillAd.sharedAds();
        sharedAds.setAdult(true);
        sharedAds.setPersonalizedAdvertisingOn(true);
        sharedAds.setDebugEnable(true);
        sharedAds.startWithAppId(AnotherCaseSolved.activity, "YOUR_APP_ID");
        // This listener only logs each network's init progress, and loadAD below does not wait for
        // it.
        sharedAds.setNetworkInitListener(new WMNetworkInitListener() {
            /**
             * WM发起初始化前回调此方法
             */
            @Override
            public void onNetworkInitBefore(int i, Object o) {
                Log.d("lance","----------onNetworkInitBefore----------" + i + " ---initInstance--- " + o);
            }

            /**
             * 初始化adn成功后回调此方法
             */
            @Override
            public void onNetworkInitSuccess(int i) {
                Log.d("lance","----------onNetworkInitSuccess----------" + i);
            }

            /**
             * 初始化adn失败回调此方法
             */
            @Override
            public void onNetworkInitFailed(int i, int i1, String s) {
                Log.d("lance","----------onNetworkInitFailed----------" + i + ":" + i1 + ":" + s);
            }
        });

        loadAD();
    }
    public static void adSuccess() {
        // new Handler() binds to the calling thread's Looper, so the caller needs one; the work
        // starts after 1000 ms.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                // Game state lives on the GL thread, so the success call and the count update are
                // queued there.
                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        AnotherCaseSolved.showADSuccess();
                        // For example, a count of 3 becomes 2 and is saved under ADNUM, so it
                        // survives a restart.
                        Constant.canShowADnum -= 1; //可提示次数减一
                        SharedPreferencesUtilEx.putData(ADNUM, Constant.canShowADnum);
                    }
                });
            }
        }, 1000L);
    }
    public static void loadAD() {
        //----------激励视频----------

        Map<String,Object> options = new HashMap<>();
        String androidId = Settings.Secure.getString(AnotherCaseSolved.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        options.put("user_id", androidId); //用户id
        WMRewardAdRequest request = new WMRewardAdRequest("YOUR_PLACEMENT_ID", "", options);
        // Each call replaces the previous ad object, so showAD always checks the latest load.
        rewardVideoAd = new WMRewardAd(AnotherCaseSolved.activity, request);

        rewardVideoAd.setRewardedAdListener(new WMRewardAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String placementId) {
                Log.d("lance", "------onVideoAdLoadSuccess------" + placementId);
            }
            @Override
            public void onVideoAdPlayStart(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdPlayStart------" + adInfo.getPlacementId());
            }



            @Override
            public void onVideoAdClicked(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdClicked------" + adInfo.getPlacementId());
            }

            @Override
            public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
                Log.d("lance", "------onVideoRewarded------" + rewardInfo.toString() + ":" + adInfo.getPlacementId());
                // Only records the reward; the game is credited when the ad closes.
                isLoadAndShow = true;
            }

            @Override
            public void onVideoAdPlayEnd(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdPlayEnd------" + adInfo.getPlacementId());
            }

            @Override
            public void onVideoAdClosed(AdInfo adInfo) {
                Log.d("lance", "------onVideoAdClosed------" + adInfo.getPlacementId());

                // A close with no reward callback counts as a failed play.
                if(isLoadAndShow) {
                    adSuccess();
                }else{
                    Toast.makeText(AnotherCaseSolved.activity, "播放失败，请稍后再试！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onVideoAdLoadError(WindMillError windMillError, String placementId) {
                Log.d("lance", "------onVideoAdLoadError------" + windMillError.toString() + ":" + placementId);
                // A load error shows the same toast as a play error and starts no retry.
                Toast.makeText(AnotherCaseSolved.activity, "播放失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onVideoAdPlayError(WindMillError windMillError, String placementId) {
                Log.d("lance", "------onVideoAdPlayError------" + windMillError.toString() + ":" + placementId);
                Toast.makeText(AnotherCaseSolved.activity, "播放失败，请稍后再试！", Toast.LENGTH_LONG).show();
            }
        });

        // The load runs asynchronously, and its result arrives through the listener above.
        rewardVideoAd.loadAd();
    }


}
