/*
 * Carries one rewarded video request's context between the button status check and playback. A
 * status of 2 leads to showVideoWithCallback, with a ShowResultCallback that reads this object's
 * fields. A null status or any other value records a no-ads event and passes 2 to the caller, if
 * there is one.
 */
package app.ads.bridge.core;

import android.app.Activity;

import java.util.HashMap;

import app.ads.bridge.DataCallback;
import com.weltaria.app.util.GameStats;

class VideoRetryCallback implements DataCallback<Integer> {
    final VideoAdManager manager;
    final Activity activity;
    final String eventName;
    final HashMap params;
    final DataCallback callback;

    VideoRetryCallback(VideoAdManager manager, Activity activity, String eventName, HashMap params, DataCallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.eventName = eventName;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(Integer num) {
        if (num == null || num.intValue() != 2) {
            GameStats.reportVideoNoAds(eventName, params);
            if (callback != null) {
                callback.onResult(2);
            }
        } else {
            this.manager.showVideoWithCallback(this.activity, new ShowResultCallback(this));
        }
    }
}
