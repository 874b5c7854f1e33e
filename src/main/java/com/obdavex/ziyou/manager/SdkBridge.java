/*
 * Routes reward and interstitial ad requests through a lazily created singleton, and
 * VideoAdGate.canShowVideoAd() decides each time whether the real ad manager is called.
 */
package com.obdavex.ziyou.manager;

import android.app.Activity;

import app.ads.bridge.DataCallback;
import app.ads.bridge.core.VideoAdManager;
import com.obdavex.ziyou.VideoAdGate;
import com.weltaria.common.UserApp;

import java.util.HashMap;

/**
 * 广告请求入口；视频广告未开启时直接以 1 回调。
 */
public class SdkBridge {
    private static SdkBridge instance;

    private SdkBridge() {
    }

    public static SdkBridge getInstance() {
        if (instance == null) {
            synchronized (SdkBridge.class) {
                if (instance == null) {
                    instance = new SdkBridge();
                }
            }
        }
        return instance;
    }

    public void requestReward(Activity act, String plaId, DataCallback<Integer> callback) {
        if (VideoAdGate.canShowVideoAd()) {
            // When the gate is open, the callback is handed to VideoAdManager and answered by it,
            // not here.
            VideoAdManager.getInstance().showVideo(act, plaId, callback);
            return;
        }
        // A null callback with the gate closed means the request does nothing.
        if (callback != null) {
            callback.onResult(1);
        }
    }

    public void requestRewardWithParams(Activity act, String plaId,
            HashMap<String, Object> params, DataCallback<Integer> callback) {
        if (VideoAdGate.canShowVideoAd()) {
            // The extra params go to the ad manager only when ads are shown; when the gate is
            // closed they are ignored.
            VideoAdManager.getInstance().showVideoWithParams(act, plaId, params, callback);
            return;
        }
        if (callback != null) {
            callback.onResult(1);
        }
    }

    public boolean showInterstitial() {
        // Returns false without touching the ad manager when the gate is closed; otherwise it
        // shows the ad on the app's main activity.
        if (!VideoAdGate.canShowVideoAd()) {
            return false;
        }
        return VideoAdManager.getInstance().showInterstitial(UserApp.curApp().getMainAct());
    }
}
