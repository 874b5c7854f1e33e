/*
 * Ad calls are gated by an enabled flag, which starts false until enable runs, and by a shared
 * static adsDisabled switch that answers requests with fixed results. A rewarded request from
 * showVideoWithParams first asks AdFacade for the video button status through requestButtonStatus.
 * VideoRetryCallback then either reports no ads or calls showVideoWithCallback. That method's play
 * listener feeds ShowResultCallback, which passes the result on to the caller. Callers see 1 for
 * success, 0 for failure and 2 for no ads.
 */
package app.ads.bridge.core;

import android.app.Activity;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.IVideoButtonStatusCallback;
import com.weltaria.ad.IVideoPlayStatusCallback;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

import java.util.HashMap;
import java.util.Map;

import app.ads.bridge.AdFacade;
import app.ads.bridge.DataCallback;

/**
 * Singleton wrapper around the rewarded video, interstitial and banner calls of AdFacade.
 */
public class VideoAdManager {

    /**
     * Lazily created by getInstance; starts with enabled false, so every gated call is a no-op
     * until enable runs.
     */
    private static VideoAdManager instance;
    private boolean enabled = false;

    private VideoAdManager() {
    }

    public static VideoAdManager getInstance() {
        if (null == instance) {
            synchronized (VideoAdManager.class) {
                if (null == instance) {
                    instance = new VideoAdManager();
                }
            }
        }
        return instance;

    }

    /**
     * Static and public, so it applies to every caller. When it is set, isVideoReady reports true,
     * video requests succeed at once with 1, and button-status requests get 2 without contacting
     * AdFacade.
     */
    public static boolean adsDisabled = false;
    public boolean isVideoReady() {
        if (!enabled)
            return false;

        if (adsDisabled) {
            return true;
        }
        return AdsManagerTemplate.getInstance().isVideoReady(AppBaseApp.cur().getMainAct());
    }

    public void showVideoWithParams(Activity activity, final String button, HashMap<String, Object> params, final DataCallback<Integer> callback) {
        if (!enabled)
            return;
        // The click event and trackVideo(3) are recorded before the adsDisabled check, so they are
        // logged even when no real ad is shown.
        GameStats.reportVideoClick(button, params);
        AdsManagerTemplate.getInstance().trackVideo(3);

        if (adsDisabled) {
            callback.onResult(1);
            return;
        }

        // params may be null (showVideo passes null). It is carried unchanged to the stats
        // reports.
        requestButtonStatus(new VideoRetryCallback(this, activity, button, params, callback));



    }

    public boolean showInterstitial(Activity activity) {
        if (!enabled)
            return false;
        AdFacade.showInterstitial(activity, GameStats.defaultGameName);
        Logger.log("AD", "插屏插屏展示结果$result");
        return true;
    }

    public void showVideo(Activity activity, final String button, final DataCallback<Integer> callback) {

        showVideoWithParams(activity, button, null, callback);
    }


    /**
     * Maps pending play listeners to their caller callbacks. An entry is removed once its listener
     * reports 0 or 1, so later statuses from that listener are ignored. Any other status leaves
     * the entry waiting.
     */
    Map<IVideoPlayStatusCallback, DataCallback<Integer>> callbackMap = new HashMap<IVideoPlayStatusCallback, DataCallback<Integer>>();

    void showVideoWithCallback(Activity activity, final DataCallback<Integer> callback) {
        if (!enabled)
            return;

        if (callbackMap == null)
            callbackMap = new HashMap<IVideoPlayStatusCallback, DataCallback<Integer>>();
        if (adsDisabled) {

            callback.onResult(1);
            return;
        }


        IVideoPlayStatusCallback videoPlayStatusCallback = new IVideoPlayStatusCallback() {
            @Override
            public void onVideoPlayStatus(final int status) {
                Logger.log("AD", "showVideo onVideoPlayStatus:" + status);

                if (callbackMap.containsKey(this)) {
                    Logger.log("AD", "showVideo containsKey:" + status);
                    DataCallback<Integer> result = callbackMap.get(this);

                    if (result != null) {
                        Logger.log("AD", "result != null:" + status);

                        // play status 0 is reported as 1 (success), play status 1 as 0 (failure)
                        if (status == 0) {
                            result.onResult(1);
                            callbackMap.remove(this);
                        } else if (status == 1) {
                            result.onResult(0);
                            callbackMap.remove(this);
                        }
                    }
                }
            }
        };
        callbackMap.put(videoPlayStatusCallback, callback);
        // The listener is registered before showRewardVideo is called, so a status delivered
        // during that call still finds its entry.
        AdFacade.showRewardVideo(activity, 1, videoPlayStatusCallback);

    }

    public void trackVideoSteps() {
        if (!enabled)
            return;

        try {
            // Step 1 is tracked on every enabled call. Step 2 is tracked only when a video is
            // ready, which is always true while adsDisabled is set.
            AdsManagerTemplate.getInstance().trackVideo(1);
            if (VideoAdManager.getInstance().isVideoReady()) {
                AdsManagerTemplate.getInstance().trackVideo(2);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


    }

    public void enable() {
        enabled = true;
    }

    /**
     * Unlike the other ad calls, this one is not gated by enabled.
     */
    public void hideBanner() {
        AdFacade.hideBanner();
    }

    public void requestButtonStatus(final DataCallback<Integer> callback) {
        if (!enabled)
            return;
        if (adsDisabled) {
            callback.onResult(2);
            return;
        }

        IVideoButtonStatusCallback videoButtonStatus = new IVideoButtonStatusCallback() {
            // Each request has its own flag, so a late status of an earlier listener leaves this
            // request's status alone.
            private boolean buttonStatusSent = false;

            @Override
            public void onVideoButtonStatus(final int status) {

                Logger.log("AD", "getVideoButtonStatus onVideoButtonStatus:" + status);

                // only the first reported status is forwarded
                if (!buttonStatusSent) {
                    buttonStatusSent = true;
                    callback.onResult(status);
                }

                buttonStatusSent = true;
            }
        };
        // From showVideoWithParams the callback is a VideoRetryCallback, which goes on to play the
        // video only for status 2.
        AdFacade.checkVideoButtonStatus(videoButtonStatus);
    }

    public void disable() {
        enabled = false;
    }

    public void showBanner() {
        if (!enabled) {
            return;
        }
        AdFacade.showBanner(1, true, 0);
    }
}
