/*
 * Runnable that LoadTask posts to the main thread. It passes the asset-loaded list to
 * BeautifyRepository.mergeBeautify with the originating task's key, reward ids and callback.
 */
package com.obdavex.data.material;

import com.obdavex.data.bean.ComBeautify;

import java.util.ArrayList;

class ApplyTask implements Runnable {
    final LoadTask loadTask;
    final ArrayList<ComBeautify> list;

    ApplyTask(LoadTask task, ArrayList<ComBeautify> beautifies) {
        this.loadTask = task;
        this.list = beautifies;
    }

    @Override
    public void run() {
        loadTask.repository.mergeBeautify(loadTask.key, loadTask.rewardIds, list, loadTask.callback);
    }
}
