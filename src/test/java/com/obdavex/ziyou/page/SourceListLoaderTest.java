/*
 * Checks how SourceListLoader behaves once several loadPage calls have returned empty lists. Each
 * of the first three calls delivers an empty list asynchronously, waited for with Waits.until, and
 * the fourth delivers its empty list before loadPage returns.
 */
package com.obdavex.ziyou.page;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obdavex.data.bean.SourceBean;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.ZiyouGameConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SourceListLoaderTest {

    @Test
    public void stopsAskingAfterRepeatedEmptyPages() throws Exception {
        // no server runs here, so every page comes back empty
        SourceListLoader loader = new SourceListLoader(4711, null, null, new ZiyouGameConfig(null));
        for (int i = 0; i < 3; i++) {
            // A one-slot array lets the lambda store the delivered list, since a captured local
            // must be effectively final.
            Object[] page = new Object[1];
            loader.loadPage(4711, sources -> page[0] = sources);
            Waits.until("page " + i, () -> page[0] != null);
            assertTrue(((List<?>) page[0]).isEmpty());
        }
        // the fourth call answers at once, without a request
        List<SourceBean>[] page = new List[1];
        loader.loadPage(4711, sources -> page[0] = sources);
        assertNotNull(page[0]);
        assertTrue(page[0].isEmpty());
    }
}
