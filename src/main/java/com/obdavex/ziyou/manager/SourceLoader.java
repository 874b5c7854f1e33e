/*
 * Fetches material groups and their sources from MaterialRepository for one channel, chosen once
 * by location, and delivers the results on the main thread. Each request wraps the caller's
 * DataCallback in a GroupCallback or SourceCallback. Its onResult posts a delivery Runnable
 * through ColorShareUtils.runOnMainThread, and the Runnable calls the caller's callback unless it
 * is null.
 */
package com.obdavex.ziyou.manager;

import com.obdavex.data.bean.GroupBean;
import com.obdavex.data.bean.SourceBean;
import com.obdavex.data.group.GroupSorter;
import com.obdavex.data.material.MaterialRepository;
import com.obdavex.ziyou.color.ColorShareUtils;

import java.util.ArrayList;
import java.util.List;

import app.ads.bridge.AdFacade;
import app.ads.bridge.DataCallback;

public class SourceLoader {
    private static SourceLoader instance;
    /**
     * Set once at construction: 190 when AdFacade reports a domestic location, otherwise 189.
     * Since the singleton is built only once, later location changes do not affect it.
     */
    private int channelId = 0;

    private SourceLoader() {
        if (AdFacade.isDomesticLocation()) {
            channelId = 190;
        } else {
            channelId = 189;
        }
    }

    public static SourceLoader getInstance() {
        if (instance == null) {
            synchronized (SourceLoader.class) {
                if (instance == null) {
                    instance = new SourceLoader();
                }
            }
        }
        return instance;
    }


    public void loadGroups(DataCallback<List<GroupBean>> callback) {
        MaterialRepository.getInstance().loadMainGroupsDefault(new GroupSorter(), channelId, new GroupCallback(this, callback));
    }


    void loadSourcesPage(final int groupId, final String filter, final int offset, final DataCallback<List<SourceBean>> callback) {
        // Requests a single page of up to 1000 sources, starting at offset.
        requestSources(groupId, filter, offset, 1000, callback);
    }

    public void loadSources(final int groupId, final String filter, final int offset, final DataCallback<List<SourceBean>> callback) {
        // A groupId of -1 sends no request, and the callback is never called.
        if (groupId != -1) {
            loadSourcesPage(groupId, filter, offset, callback);
        }
    }

    void requestSources(int groupId, String filter, int offset, int limit, DataCallback<List<SourceBean>> callback) {
        // The filter travels inside a LibraryDataHolder, and each result returns through
        // SourceCallback.
        MaterialRepository.getInstance().loadMaterials(new LibraryDataHolder(filter), channelId,
                groupId, offset, limit, false, false, new SourceCallback(this, callback));
    }


    /**
     * Runs on the main thread and hands the list over as a raw ArrayList, so there is no generic
     * type check.
     */
    static class GroupDeliveryRunnable implements Runnable {
        final ArrayList groups;
        final GroupCallback outer;

        GroupDeliveryRunnable(GroupCallback outer, ArrayList groups) {
            this.outer = outer;
            this.groups = groups;
        }

        @Override
        public void run() {
            if (outer.callback != null) {
                outer.callback.onResult(groups);
            }
        }
    }

    static class GroupCallback implements DataCallback<ArrayList<GroupBean>> {
        /**
         * The caller's callback is held as a raw type and may be null, which the delivery Runnable
         * checks.
         */
        final DataCallback callback;

        @Override
        public void onResult(ArrayList<GroupBean> groups) {
            // Moves delivery to the main thread, so the caller's callback can touch views whatever
            // thread the repository answered on.
            ColorShareUtils.runOnMainThread(new GroupDeliveryRunnable(GroupCallback.this, groups));
        }

        GroupCallback(SourceLoader sourceLoader, DataCallback callback) {
            this.callback = callback;
        }
    }

    static class SourceDeliveryRunnable implements Runnable {
        final ArrayList sources;
        final SourceCallback outer;

        SourceDeliveryRunnable(SourceCallback outer, ArrayList sources) {
            this.outer = outer;
            this.sources = sources;
        }

        @Override
        public void run() {
            if (outer.callback != null) {
                outer.callback.onResult(sources);
            }
        }
    }

    static class SourceCallback implements DataCallback<ArrayList<SourceBean>> {
        final DataCallback callback;

        @Override
        public void onResult(ArrayList<SourceBean> sources) {
            // Same main-thread hand-off as for groups, carrying the page of sources unchanged.
            ColorShareUtils.runOnMainThread(new SourceDeliveryRunnable(SourceCallback.this, sources));
        }

        SourceCallback(SourceLoader sourceLoader, DataCallback callback) {
            this.callback = callback;
        }
    }
}
