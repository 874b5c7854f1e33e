/*
 * Runnable that reads a bundled beautify JSON asset through the repository and passes the list to
 * mergeBeautify. When sync is true the merge runs on the current thread. Otherwise the list is
 * wrapped with this task in an ApplyTask and posted to the main thread through UiUtils, so the
 * cache write and the callback happen there.
 */
package com.obdavex.data.material;

import com.obdavex.data.bean.ComBeautify;
import com.obdavex.data.image.UiUtils;

import java.util.ArrayList;

import app.ads.bridge.DataCallback;

class LoadTask implements Runnable {
    final BeautifyRepository repository;
    final String fileName;
    final boolean sync;
    final String key;
    final String rewardIds;
    final DataCallback<ArrayList<ComBeautify>> callback;

    LoadTask(BeautifyRepository repo, String fileName, boolean sync, String key,
             String ids, DataCallback<ArrayList<ComBeautify>> callback) {
        this.repository = repo;
        this.fileName = fileName;
        this.sync = sync;
        this.key = key;
        this.rewardIds = ids;
        this.callback = callback;
    }

    @Override
    public void run() {

        ArrayList<ComBeautify> beautifies = repository.loadAssetList(fileName);
        // An empty or missing asset becomes an empty list, so the merge still runs, caches the
        // key, and can add default reward entries.
        if (beautifies == null) {
            beautifies = new ArrayList<>();
        }

        if (sync) {
            repository.mergeBeautify(key, rewardIds, beautifies, callback);
        } else {
            UiUtils.runOnMainThread(new ApplyTask(this, beautifies));
        }
    }
}
