/*
 * Receives the local zip path from the copy or download step. A non-empty path is unzipped through
 * ImageCache; a null or empty path is passed to the caller as null.
 */
package com.obdavex.data.material;

import android.text.TextUtils;

import app.ads.bridge.DataCallback;

/** zip 获取成功后，解压并保存目录路径。 */
class PathCallback implements DataCallback<String> {
    ImageCache imageCache;
    int index;
    DataCallback callback;

    PathCallback(ImageCache imageCache, int index, DataCallback callback) {
        this.imageCache = imageCache;
        this.index = index;
        this.callback = callback;
    }

    public void onResult(String zipPath) {
        // SaveCallback keeps this object to reach imageCache, index and the caller's callback once
        // unzipping ends.
        if (!TextUtils.isEmpty(zipPath)) {
            // 解压完成后由 SaveCallback 写入 pathCache
            imageCache.unzipArchive(zipPath, index, new SaveCallback(this));
        } else {
            if (callback != null) callback.onResult(null);
        }
    }
}
