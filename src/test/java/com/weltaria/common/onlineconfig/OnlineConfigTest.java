/*
 * Tests OnlineConfig against StandInServer's paramValueMap. It covers the first sync of a started
 * app, a failed sync that keeps cached values and retries, and repeated sync calls leaving one
 * live thread per loop pool. Served values are random UUIDs set before the class's Applications
 * exist, so a wait that sees one proves it came from this server.
 */
package com.weltaria.common.onlineconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.page.WithServer;
import com.weltaria.common.BaseActivityHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnlineConfigTest extends WithServer {

    /**
     * Adds or replaces one param while holding the shared config's lock.
     */
    private static void serve(String key, String value) {
        synchronized (StandInServer.config) {
            StandInServer.config.getAsJsonObject("paramValueMap").addProperty(key, value);
        }
    }

    private static final String AT_START = UUID.randomUUID().toString();
    private static final String BEFORE_CHANGE = UUID.randomUUID().toString();

    /** Robolectric makes each test's Application, which starts the sync, before the test runs. */
    @BeforeClass
    public static void serveBeforeTheAppStarts() {
        serve("ShowShare", AT_START);
        serve("sync_probe", BEFORE_CHANGE);
    }

    @Test
    public void theStartedAppReadsTheServersParamsClockAndTimeZone() throws Exception {
        Robolectric.buildActivity(MainGameAct3.class).setup();
        Waits.until("synced param", () -> AT_START.equals(BaseActivityHelper.getOnlineConfigParams("ShowShare")));
        // a key only the old loop's contents hold
        assertEquals("1", BaseActivityHelper.getOnlineConfigParams("ShowPolicy"));
        assertEquals("Asia/Shanghai", OnlineConfig.getInstance().getServerTimeZone());
        assertTrue(Math.abs(OnlineConfig.getServerTime() - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void aFailedSyncKeepsTheCachedValueAndRetries() throws Exception {
        Robolectric.buildActivity(MainGameAct3.class).setup();
        Waits.until("first value", () -> BEFORE_CHANGE.equals(BaseActivityHelper.getOnlineConfigParams("sync_probe")));
        String changed = UUID.randomUUID().toString();
        serve("sync_probe", changed);
        try {
            StandInServer.tamperReplies = true;
            // Logs are cleared so only the failure from this triggered sync matches the wait.
            ShadowLog.clear();
            OnlineConfig.getInstance().triggerSync();
            Waits.until("failed sync", () -> ShadowLog.getLogsForTag("COM-NewOnlineParams").stream()
                    .anyMatch(log -> log.msg.startsWith("同步失败，重试runCount:")));
            // The tampered reply leaves the cached value in place instead of the changed one.
            assertEquals(BEFORE_CHANGE, BaseActivityHelper.getOnlineConfigParams("sync_probe"));
        } finally {
            // Restored before waiting for the retry, so the retry gets an intact reply.
            StandInServer.tamperReplies = false;
        }
        // the retry, five seconds on, gets the changed value
        Waits.until("retried sync", () -> changed.equals(BaseActivityHelper.getOnlineConfigParams("sync_probe")));
    }

    /** Live threads of one loop's pool in this test's sandbox. */
    private static long poolThreads(String pool) {
        // Counts threads named after the pool plus a dash, limited to this sandbox's class loader
        // so threads left in other tests' sandboxes are not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith(pool + "-")
                && t.getContextClassLoader() == OnlineConfigTest.class.getClassLoader()).count();
    }

    @Test
    public void syncingAgainStopsTheEarlierLoops() throws Exception {
        Robolectric.buildActivity(MainGameAct3.class).setup();
        // Two more syncs after the one the start began; the wait below passes only when the
        // earlier loops' threads have ended and each pool has exactly one left.
        OnlineConfig.getInstance().sync();
        OnlineConfig.getInstance().sync();
        Waits.until("one loop each", () -> poolThreads("OnlineConfigThreadPool") == 1 && poolThreads("OnlineConfigNewThreadPool") == 1);
    }
}
