/*
 * Fetches sources page by page through the SourceLoader singleton, caching each non-empty page
 * under its number and moving currentPage on only after such a page arrives. collectLoadedSources
 * joins the cached pages in order, from page 1 up to the last one loaded. A null or empty result
 * counts against the requested source type. Once a type has more than two such results, loadPage
 * answers with an empty list and makes no request. requestPage clears the cache whenever the next
 * page is 1.
 */
package com.obdavex.ziyou.page;

import android.os.Parcelable;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.manager.SourceLoader;
import com.weltaria.app.ui.GameModeInfo;

import app.ads.bridge.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceListLoader {
    public String groupName,uiName;
    public Parcelable savedState;
    private Map<Integer, List<SourceBean>> pageCache = new HashMap<>();
    public final int sourceType;
    private int currentPage = 1;
    private Map<Integer, Integer> failureCounts = new HashMap<>();

    /**
     * The gameModeInfo argument is not stored.
     */
    public SourceListLoader(int sourceType, String groupName, String uiName, GameModeInfo gameModeInfo) {
        this.groupName = groupName;
        this.uiName = uiName;
        this.sourceType= sourceType;
    }

    public ArrayList<SourceBean> collectLoadedSources() {
        ArrayList<SourceBean> sources = new ArrayList<>();
        // Pages run from 1 to currentPage - 1, the ones already loaded; after two successful loads
        // currentPage is 3, so pages 1 and 2 are joined.
        for (int i = 1; i < currentPage; i++) {
            if (pageCache != null && pageCache.get(i) != null) {
                sources.addAll(pageCache.get(i));
            }
        }
        return sources;
    }
    public void loadPage(int sourceType, DataCallback<List<SourceBean>> callback) {
        // stop requesting after more than two empty results for this type
        if (failureCounts != null && failureCounts.containsKey(sourceType) && failureCounts.get(sourceType) != null && failureCounts.get(sourceType) > 2) {
            callback.onResult(new ArrayList<>());
            return;
        }
        requestPage(currentPage, sourceType, groupName, new DataCallback<List<SourceBean>>() {
            @Override
            public void onResult(List<SourceBean> data) {
                if (data == null) {
                    data = new ArrayList<>();
                } else {
                    if (!data.isEmpty()) {
                        // Only non-empty pages are cached and advance the page number, so an empty
                        // result makes the next call ask for the same page again.
                        pageCache.put(currentPage, data);
                        currentPage++;
                    }
                }
                // The caller's callback runs before the failure count is updated, so a load
                // started from inside it still sees the old count.
                callback.onResult(data);
                if (data.isEmpty()) {
                    if (failureCounts == null) {
                        failureCounts = new HashMap<>();
                    }
                    // Counts start at 0, so the first empty result stores 1 and the third stores
                    // 3, which is the first value the guard in loadPage rejects.
                    Integer count = 0;
                    if (failureCounts.containsKey(sourceType)) {
                        count = failureCounts.get(sourceType);
                    }
                    if (count != null) {
                        count++;
                    }
                    failureCounts.put(sourceType, count);
                }
            }
        });
    }

    void requestPage(int offset, int sourceType, String query, DataCallback<List<SourceBean>> callback) {
        // When no page has loaded yet, the cache is emptied first, so a fresh start drops any
        // earlier pages.
        if (currentPage==1){
            if(pageCache == null) {
                pageCache = new HashMap<>();
            }
            pageCache.clear();
        }
        SourceLoader.getInstance().loadSources(sourceType,query, offset,callback);
    }

}
