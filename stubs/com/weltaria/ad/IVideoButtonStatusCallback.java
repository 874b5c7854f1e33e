// Stand-in for the ads SDK's video button status listener (the SDK is not available here).
package com.weltaria.ad;

public interface IVideoButtonStatusCallback {
    /**
     * 0 = video not allowed, 1 = video not ready, 2 = video ready.
     */
    void onVideoButtonStatus(int status);
}
