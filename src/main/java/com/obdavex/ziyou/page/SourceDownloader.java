/*
 * Fetches the image for one source through ImageCache and reports the outcome to GameStats and to
 * the caller. The constructor resolves the user's color info for the source and colorUid through
 * UserDataManager. download clears downloadSucceeded and starts the fetch. When ImageCache
 * answers, it moves to the main thread, sets the flag, reports the load time in whole seconds with
 * the host's parameters and calls back with true or false.
 */
package com.obdavex.ziyou.page;

import app.ads.bridge.DataCallback;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.material.ImageCache;
import com.obdavex.ziyou.bean.ZyUserColorInfo;
import com.obdavex.ziyou.color.ColorShareUtils;
import com.obdavex.ziyou.manager.UserDataManager;
import com.weltaria.app.ui.GameModeInfo;
import com.weltaria.app.util.GameStats;
import com.weltaria.common.UserApp;

public class SourceDownloader {

    public SourceBean source;
    public boolean downloadSucceeded = false;
    public final ZyUserColorInfo colorInfo;
    public GameModeInfo host;

    public SourceDownloader(SourceBean sourceBean, String colorUid, GameModeInfo host) {
        this.source = sourceBean;
        this.host = host;
        this.colorInfo = UserDataManager.getInstance().getOrCreateColorInfo(sourceBean, colorUid);
    }

    public void download(final DataCallback<Boolean> callback) {
        this.downloadSucceeded = false;
        final long start = System.currentTimeMillis();

        ImageCache.getInstance().getImagePath(UserApp.curApp().getMainAct(), source.materialName, source.id, source.sourceUrl, new DataCallback<String>() {
            private void complete(long start, String path, DataCallback<Boolean> callback) {
                // A null path is a failed download.
                downloadSucceeded = path != null;

                // Whole seconds, truncated: a fetch of 2,500 ms reports 2, and anything under one
                // second reports 0.
                int duration = (int) ((System.currentTimeMillis() - start) / 1000);

                if (path == null) {
                    GameStats.reportGameLoadFail(host.toParamMap(), duration);

                    // The callback may be null; the stats are reported either way.
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } else {
                    GameStats.reportGameLoadOver(host.toParamMap(), duration);

                    if (callback != null) {
                        callback.onResult(true);
                    }
                }
            }

            @Override
            public void onResult(String result) {
                ColorShareUtils.runOnMainThread(() -> complete(start, result, callback));
            }
        });
    }
}
