// Stand-in for the ads SDK's video play status listener (the SDK is not available here).
package com.weltaria.ad;

public interface IVideoPlayStatusCallback {
    /**
     * 0 = the video was watched (reward), 1 = it failed.
     */
    void onVideoPlayStatus(int status);
}
