/*
 * Carries one network-first material request onto the IO executor. run() builds the cache key and
 * calls the repository's fetch with a FallbackCallback. When the fetch yields null, that callback
 * reads this task's repository, applier and callback fields back.
 */
package com.obdavex.data.material;

import app.ads.bridge.DataCallback;

import com.obdavex.data.group.GroupNameApplier;

/** 异步素材加载任务：先请求网络，失败时由 FallbackCallback 读取本地数据。 */
class MaterialLoadTask implements Runnable {
    MaterialRepository repository;
    int appGroupId;
    int mainGroupId;
    int pageNum;
    GroupNameApplier applier;
    int pageSize;
    boolean isRecommend;
    DataCallback callback;

    MaterialLoadTask(MaterialRepository repository, int appGroupId, int mainGroupId, int pageNum, GroupNameApplier applier, int pageSize, boolean isRecommend, DataCallback callback) {
        this.repository = repository;
        this.appGroupId = appGroupId;
        this.mainGroupId = mainGroupId;
        this.pageNum = pageNum;
        this.applier = applier;
        this.pageSize = pageSize;
        this.isRecommend = isRecommend;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Appgroup 3, main group 7, page 2 give getMainGroupMaterial_3_7_2; pageSize and
        // isRecommend are left out, so requests differing only in those share one entry.
        String cacheKey = "getMainGroupMaterial_" + this.appGroupId + "_" + this.mainGroupId + "_" + this.pageNum;
        repository.fetchMaterials(applier, appGroupId, mainGroupId, pageNum, pageSize, isRecommend, cacheKey, new FallbackCallback(this, cacheKey));
    }
}
