/*
 * Ends the unzip step: a non-empty directory is stored in the path map under the page index, then
 * the result is passed on.
 */
package com.obdavex.data.material;

import android.text.TextUtils;

import app.ads.bridge.DataCallback;

/** 解压完成后保存路径。 */
class SaveCallback implements DataCallback<String> {
    PathCallback pathCallback;

    SaveCallback(PathCallback pathCallback) {
        this.pathCallback = pathCallback;
    }

    public void onResult(String dirPath) {
        if (!TextUtils.isEmpty(dirPath)) {
            // pathCache is non-null here because getImagePath creates it before starting the
            // fetch.
            pathCallback.imageCache.pathCache.put(pathCallback.index, dirPath);
        }
        // Caching first means a repeat request from inside this callback gets a cache hit.
        if (pathCallback.callback != null) pathCallback.callback.onResult(dirPath);
    }
}
