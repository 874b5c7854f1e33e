/*
 * Keeps the list of content groups and builds tab items from it. loadGroups swaps the contents of
 * `groups` for whatever the loader returns and passes that same list to the caller. getTabItems
 * builds one translated TabItem per group on its first call and keeps it. Calling it before the
 * groups arrive therefore keeps an empty tab list.
 */
package com.obdavex.ziyou.page;

import com.obdavex.data.bean.GroupBean;
import com.obdavex.ziyou.manager.LanguageManager;
import com.obdavex.ziyou.manager.SourceLoader;
import com.flyco.tablayout.TabItem;
import com.weltaria.app.ui.GameModeInfo;

import java.util.ArrayList;
import java.util.List;

import app.ads.bridge.DataCallback;

public class CategoryTabs {

    public List<GroupBean> groups = new ArrayList<>();

    ArrayList<TabItem> tabItems;

    public CategoryTabs(boolean hideRecommend, GameModeInfo gameModeInfo) {
    }

    public ArrayList<TabItem> getTabItems() {
        if (tabItems == null) {
            tabItems = new ArrayList<>();
            for (int i = 0; i < groups.size(); ++i) {
                final GroupBean group = groups.get(i);
                tabItems.add(new TabItem(LanguageManager.getInstance().translate(group.groupName), group.id, group.groupName));
            }
        }
        return tabItems;
    }

    public void loadGroups(final DataCallback<List<GroupBean>> callback) {
        SourceLoader.getInstance().loadGroups(new DataCallback<List<GroupBean>>() {
            @Override
            public void onResult(List<GroupBean> list) {
                // A null result is treated as an empty list, so `groups` is cleared and the
                // callback still runs with an empty list.
                if (list == null) {
                    list = new ArrayList<>();
                }
                groups.clear();
                groups.addAll(list);
                if (callback != null) {
                    callback.onResult(groups);
                }
            }
        });
    }

}
