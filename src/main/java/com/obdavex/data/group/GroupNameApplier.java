/*
 * Writes one group name onto every SourceBean in a list, changing each bean in place. The name is
 * set at construction, but the public field can be reassigned between calls to applyGroup.
 */
package com.obdavex.data.group;

import androidx.annotation.NonNull;

import com.obdavex.data.bean.SourceBean;

import java.util.ArrayList;

public class GroupNameApplier {

    public String groupName;

    public GroupNameApplier(String groupName) {
        this.groupName = groupName;
    }

    public void applyGroup(@NonNull ArrayList<SourceBean> dataBeans) {
        for (SourceBean bean :  dataBeans) {
            bean.setGroupName(groupName);
        }
    }
}
