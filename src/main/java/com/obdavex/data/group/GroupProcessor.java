/*
 * Base type for group preparation; GroupSorter overrides prepareGroups with its own behavior.
 */
package com.obdavex.data.group;

import com.obdavex.data.bean.GroupBean;

import java.util.ArrayList;

public class GroupProcessor {
    public void prepareGroups(ArrayList<GroupBean> groupBeans) {
        throw null;
    }
}
