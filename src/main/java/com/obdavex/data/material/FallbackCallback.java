/*
 * Handles the result of a network-first material fetch. A non-null list goes straight to the
 * task's callback. A null result makes it read fallback JSON: first the stored JSON for the cache
 * key, then the bundled asset JSON. That JSON is parsed through the task's repository.
 */
package com.obdavex.data.material;

import android.text.TextUtils;

import app.ads.bridge.DataCallback;

import com.obdavex.data.bean.SourceBean;

import java.util.ArrayList;

/** 网络请求失败时的兜底回调：依次从本地缓存和 assets 读取 JSON，解析并回调原始 DataCallback。 */
class FallbackCallback implements DataCallback<ArrayList<SourceBean>> {
    MaterialLoadTask loadTask;
    String cacheKey;

    FallbackCallback(MaterialLoadTask loadTask, String cacheKey) {
        this.loadTask = loadTask;
        this.cacheKey = cacheKey;
    }

    public void onResult(ArrayList<SourceBean> materials) {
        if (materials == null) {
            String json = AppDataStore.getInstance().getString(cacheKey);
            if (TextUtils.isEmpty(json)) {
                // Bundled asset JSON is read only when nothing was stored under this key.
                json = AppDataStore.getInstance().readAssetText(loadTask.repository.jsonPath(cacheKey));
            }
            if (!TextUtils.isEmpty(json)) {
                // If the fallback JSON also fails to parse or has no list, parseMaterials reports
                // null itself.
                loadTask.repository.parseMaterials(loadTask.applier, json, cacheKey, loadTask.callback);
            } else if (loadTask.callback != null) {
                // Neither the network nor any local source had data, so the caller is told through
                // null.
                loadTask.callback.onResult(null);
            }
        } else if (loadTask.callback != null) {
            loadTask.callback.onResult(materials);
        }
    }
}
