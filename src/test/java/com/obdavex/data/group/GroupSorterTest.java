/*
 * Checks that GroupSorter.prepareGroups reorders the given list in place by the sort value read
 * from each group's extendJson, ascending and stable.
 */
package com.obdavex.data.group;

import static org.junit.Assert.assertEquals;

import com.obdavex.data.bean.GroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GroupSorterTest {

    /**
     * Builds a group with only its id, extendJson and fallback sort value set.
     */
    private static GroupBean group(int id, String extendJson, int sort) {
        GroupBean bean = new GroupBean();
        bean.id = id;
        bean.extendJson = extendJson;
        bean.sort = sort;
        return bean;
    }

    @Test
    public void groupsAreOrderedByTheSortKeyOfTheirExtendJson() {
        ArrayList<GroupBean> groups = new ArrayList<>();
        groups.add(group(1, "{\"sort\":3}", 0));
        groups.add(group(2, "{\"sort\":1}", 0));
        // no or broken extend JSON: the group keeps the sort value it had
        groups.add(group(3, "", 2));
        groups.add(group(4, "not json", 2));
        groups.add(group(5, "{\"sort\":1}", 0));

        new GroupSorter().prepareGroups(groups);

        // Traced keys: ids 2 and 5 read 1, ids 3 and 4 keep 2, and id 1 reads 3, which gives 2,5
        // then 3,4 then 1.
        StringBuilder order = new StringBuilder();
        for (GroupBean bean : groups) {
            order.append(bean.id);
        }
        // stable: equal keys keep their incoming order
        assertEquals("25341", order.toString());
    }
}
