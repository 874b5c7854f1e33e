/*
 * Resolves resource URLs against a lazily cached CDN base and runs downloads that report their
 * start, finish and failure timing to GameStats under the caller's event key. downloadFile makes
 * the URL absolute, reports the start, then hands the transfer to Downloader. Its callback reports
 * the elapsed whole seconds and passes localPath on success or null on error to dataCallback.
 */
package com.obdavex.data.image;

import app.ads.bridge.AdFacade;
import app.ads.bridge.DataCallback;
import app.ads.bridge.DownloadCallback;
import app.ads.bridge.Downloader;
import app.ads.bridge.core.DownloadManager;

import com.weltaria.app.util.GameStats;
import com.weltaria.app.util.Logger;

public class DownloadUtils {

    private static String baseUrl;

    /**
     * A relative url is joined to the base as-is: base "B/" plus "img/a.png" gives "B/img/a.png".
     * The base must therefore end with a slash, or url must start with one.
     */
    public static String resolveUrl(String url) {
        if (url == null)
            return null;
        // A URL starting with "http" (or "https") is absolute; "a/http.png" is still relative.
        if (url.startsWith("http")) {
            return url;
        }
        return getBaseUrl() + url;
    }

    public static void clearCache() {
        // Empties, in place, the task collection held by the shared DownloadManager instance.
        DownloadManager.getInstance().getTasks().clear();
    }

    public static String getBaseUrl() {
        // The base is fetched once and kept for the life of the process; a null result is fetched
        // again on the next call.
        if (baseUrl == null) {
            baseUrl = AdFacade.getGameCdnDomain();
        }
        return baseUrl;
    }

    public static void downloadFile(String event_key, String resUrl, String localPath,
                                    DataCallback<String> dataCallback)
    {
        // Declared final so the anonymous callback can measure the elapsed time.
        final long startTime = System.currentTimeMillis();
        String absoluteUrl = resolveUrl(resUrl);
        Logger.log("开始下载使用地址：" + absoluteUrl);
        GameStats.reportResDownloadStart(null, event_key);
        Downloader.startDownload(absoluteUrl, localPath, 0, new DownloadCallback() {
            @Override
            public void onStart(int i) {
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onSuccess(String str, int i) {
                long currentTimeMillis = System.currentTimeMillis();
                // Elapsed time is truncated to whole seconds, so a download of 2,999 ms reports 2.
                GameStats.reportResDownloadOver(null, event_key,
                        (int) ((currentTimeMillis - startTime) / 1000)
                );
                if (dataCallback != null) {
                    dataCallback.onResult(localPath);
                }
            }

            @Override
            public void onError(int i, String str) {
                long currentTimeMillis = System.currentTimeMillis();
                GameStats.reportResDownloadFail(null, event_key,
                        (int) ((currentTimeMillis - startTime) / 1000), str
                );
                if (dataCallback != null) {
                    // Errors reach the caller as null. A canceled download calls neither a report
                    // nor dataCallback.
                    dataCallback.onResult(null);
                }
            }

            @Override
            public void onCanceled() {
            }
        });
    }
}
