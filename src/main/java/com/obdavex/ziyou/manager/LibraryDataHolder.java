/*
 * Passes a group name straight to GroupNameApplier and adds nothing else.
 */
package com.obdavex.ziyou.manager;

import com.obdavex.data.group.GroupNameApplier;

public class LibraryDataHolder extends GroupNameApplier {
    public LibraryDataHolder(String groupName) {
        super(groupName);
    }
}
