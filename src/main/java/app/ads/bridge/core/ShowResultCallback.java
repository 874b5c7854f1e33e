/*
 * The final stage of a rewarded video request. It records a play event, then a no-ads, success or
 * failure event for results 2, 1 or 0; any other result gets only the play event. It then forwards
 * the raw result to the caller stored in the VideoRetryCallback.
 */
package app.ads.bridge.core;

import app.ads.bridge.DataCallback;
import com.weltaria.app.util.GameStats;

class ShowResultCallback implements DataCallback<Integer> {
    final VideoRetryCallback retryCallback;

    ShowResultCallback(VideoRetryCallback videoRetryCallback) {
        this.retryCallback = videoRetryCallback;
    }

    @Override
    public void onResult(Integer num) {
        GameStats.reportVideoPlay(this.retryCallback.eventName, this.retryCallback.params);
        if (num.intValue() == 2) {
            GameStats.reportVideoNoAds(this.retryCallback.eventName, this.retryCallback.params);
        } else if (num.intValue() == 1) {
            GameStats.reportVideoSuccess(this.retryCallback.eventName, this.retryCallback.params);
        } else if (num.intValue() == 0) {
            GameStats.reportVideoFail(this.retryCallback.eventName, this.retryCallback.params);
        }
        if (this.retryCallback.callback != null) {
            this.retryCallback.callback.onResult(num);
        }
    }
}
