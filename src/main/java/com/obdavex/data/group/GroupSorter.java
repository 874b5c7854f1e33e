/*
 * Orders groups by a sort weight stored in each group's JSON extension. prepareGroups parses each
 * non-empty extendJson into a GroupExtend with the shared Gson and copies its sort onto the bean.
 * It then sorts the list in place, ascending by that weight. A group whose JSON is blank or fails
 * to parse keeps the sort value it already had.
 */
package com.obdavex.data.group;

import android.text.TextUtils;

import com.obdavex.data.bean.GroupBean;
import com.obdavex.data.bean.GroupExtend;
import com.obdavex.data.image.GsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GroupSorter extends GroupProcessor {

    @Override
    public void prepareGroups(ArrayList<GroupBean> groupBeans) {
        // A null or empty list is left as it is.
        if (groupBeans != null && !groupBeans.isEmpty()) {
            for (GroupBean groupBean : groupBeans) {
                String extendJson = groupBean.extendJson;
                if (!TextUtils.isEmpty(extendJson)) {
                    GroupExtend extend = parseExtend(extendJson);
                    if (extend != null) {
                        groupBean.sort = extend.sort;
                    }
                }
            }
            sortGroups(groupBeans);
        }
    }

    /**
     * The comparator returns the sign of the float difference. For sorts 2.5 and 1.0 the
     * difference is 1.5, so the 1.0 group comes first. Collections.sort is stable, so groups with
     * equal sorts keep their input order.
     */
    public void sortGroups(ArrayList<GroupBean> groupBeans) {
        Collections.sort(groupBeans, new Comparator<GroupBean>() {
            @Override
            public int compare(GroupBean groupBean, GroupBean t1) {
                float sub = groupBean.sort - t1.sort;
                if (sub > 0) {
                    return 1;
                } else if (sub < 0) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Any parse exception is printed and turned into null, which prepareGroups treats as "leave
     * sort unchanged".
     */
    GroupExtend parseExtend(String extend) {
        try {
           return GsonUtils.getGson().fromJson(extend, GroupExtend.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
