package app.ads.bridge;

import app.ads.bridge.core.DownloadManager;

public class Downloader {

    /**
     * 开始下载
     *
     * @param url         下载地址
     * @param savePath    本地保存路径
     * @param totalLength 文件总长度，小于等于0时使用服务器返回的长度
     * @param callback    下载回调
     */
    public static void startDownload(String url,String savePath,int totalLength, DownloadCallback callback) {
        // Delegates to the shared DownloadManager. Callbacks arrive on the main thread.
        DownloadManager.getInstance().download(url,savePath,totalLength,callback);
    }
}
