// Stand-in for the ads SDK: a video is always ready, and a shown video reports itself watched the way the
// SDK does, through GameCallbackHelper to the main activity's commonCallbackByMap ("afterVideo"). Entering
// the game starts its install attribution (AppsFlyerConversion).
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.weltaria.common.UserApp;
import com.weltaria.game.callback.GameCallbackHelper;

public class AdsManagerTemplate extends AdsManagerTemplateBase {
    private static final AdsManagerTemplate instance = new AdsManagerTemplate();

    public static AdsManagerTemplate getInstance() {
        return instance;
    }

    public boolean isVideoReady(Context context) {
        return true;
    }

    /**
     * The result is posted to the main looper, so it arrives after the caller has parked its callback.
     */
    public void showVideo(Activity activity, final int adPosId) {
        Log.i(TAG, "showVideo adPosId:" + adPosId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // onVideoWatched is the dispatcher's "afterVideo" with result 1 (watched).
                GameCallbackHelper.getInstance().onVideoWatched(adPosId);
            }
        });
    }

    public void showInterstitialAtOnce(String name) {
        Log.i(TAG, "showInterstitial name:" + name);
    }

    public void trackVideo(int step) {
        Log.i(TAG, "trackVideo step:" + step);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity);
    }

    public void onEnterGame(String gameName) {
        Log.i(TAG, "onEnterGame:" + gameName);
        AppsFlyerConversion.start(UserApp.curApp());
    }
}
