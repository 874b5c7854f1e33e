/*
 * Checks MaterialRepository against copies seeded in AppDataStore, with no server to answer. The
 * stored keys are built from the load's arguments. Each load reports through a callback, so
 * results land in one-element arrays that the lambdas can write. Waits.until runs the main looper
 * until those results arrive. Each test uses its own id, so stored copies and in-memory results
 * don't carry over between tests.
 */
package com.obdavex.data.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.android.volley.RequestQueue;
import com.obdavex.data.bean.GroupBean;
import com.obdavex.ziyou.Waits;
import com.weltaria.app.util.NetRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MaterialRepositoryTest {

    @Test
    public void aStoredCopyAnswersAtOnceAndAFailedRefreshKeepsIt() throws Exception {
        String key = "getMainGroup_4242";
        String stored = "{\"data\":{\"colorBookMainGroupDTOList\":[{\"id\":7,\"groupName\":\"Stored\"}]}}";
        AppDataStore.getInstance().putString(key, stored);
        // the refresh has ended when NetRequest's queue has finished its request
        Method queue = NetRequest.class.getDeclaredMethod("getRequestQueue");
        queue.setAccessible(true);
        boolean[] refreshed = new boolean[1];
        ((RequestQueue) queue.invoke(null)).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) refreshed[0] = true;
        });

        // no server runs here: the stored copy answers, the network refresh fails
        ArrayList<GroupBean>[] groups = new ArrayList[1];
        MaterialRepository.getInstance().loadMainGroupsDefault(null, 4242, result -> groups[0] = result);
        Waits.until("stored groups", () -> groups[0] != null);
        assertEquals("Stored", groups[0].get(0).groupName);

        Waits.until("refresh to end", () -> refreshed[0]);
        // The stored string is compared whole, so any rewrite by the failed refresh would show
        // here.
        assertEquals(stored, AppDataStore.getInstance().getString(key));

        // later loads answer from memory with the same list
        ArrayList<GroupBean>[] again = new ArrayList[1];
        MaterialRepository.getInstance().loadMainGroupsDefault(null, 4242, result -> again[0] = result);
        Waits.until("cached groups", () -> again[0] != null);
        // assertSame checks identity: the second answer is the very list handed out first, not a
        // fresh parse.
        assertSame(groups[0], again[0]);
    }

    @Test
    public void aTrimmedLoadLeavesTheDefaultLoadTheWholeList() throws Exception {
        AppDataStore.getInstance().putString("getMainGroup_4343", "{\"data\":{\"colorBookMainGroupDTOList\":"
                + "[{\"id\":1,\"groupName\":\"Recommend\"},{\"id\":2,\"groupName\":\"Animals\"}]}}");
        ArrayList<GroupBean>[] trimmed = new ArrayList[1];
        // The stored copy holds two groups, and this load answers with one of them.
        MaterialRepository.getInstance().loadMainGroups(null, true, false, 4343, result -> trimmed[0] = result);
        Waits.until("trimmed groups", () -> trimmed[0] != null);
        assertEquals(1, trimmed[0].size());

        ArrayList<GroupBean>[] all = new ArrayList[1];
        // Getting both groups back afterwards shows that the trimmed load did not shorten the list
        // kept for the default load.
        MaterialRepository.getInstance().loadMainGroupsDefault(null, 4343, result -> all[0] = result);
        Waits.until("all groups", () -> all[0] != null);
        assertEquals(2, all[0].size());
    }

    @Test
    public void aCopyWithoutDataStillAnswersNull() throws Exception {
        AppDataStore.getInstance().putString("getMainGroup_4444", "{\"code\":\"500\"}");
        // The material key carries 4444, 5 and 1 from the call below; the 20 is not part of it.
        AppDataStore.getInstance().putString("getMainGroupMaterial_4444_5_1", "{\"code\":\"500\"}");
        boolean[] answered = new boolean[2];
        // Each flag turns true only when its callback receives null, so the waits below end only
        // if both loads answer with null.
        MaterialRepository.getInstance().loadMainGroupsDefault(null, 4444, result -> answered[0] = result == null);
        MaterialRepository.getInstance().loadMaterials(null, 4444, 5, 1, 20, false, false,
                result -> answered[1] = result == null);
        Waits.until("groups answer", () -> answered[0]);
        Waits.until("materials answer", () -> answered[1]);
    }
}
