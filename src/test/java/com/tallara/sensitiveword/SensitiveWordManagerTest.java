/*
 * Tests sensitive-word lookup at several layers. It covers the SensitiveWordProvider taken from
 * DBTRouter after MainGameAct3 starts, a SensitiveWordFilter loaded straight from a temp file, and
 * the game-facing UserGameHelper.checkSensitiveWord, whose answer is read back from the
 * MainGameAct log. It also covers a list replaced through the online config. The tests that reach
 * the server use WithServer's class-wide StandInServer and set and reset its flags and config
 * around each case.
 */
package com.tallara.sensitiveword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dbt.annotation.router.DBTRouter;
import com.obdavex.ziyou.MainGameAct3;
import com.obdavex.ziyou.Waits;
import com.obdavex.ziyou.page.WithServer;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.onlineconfig.OnlineConfig;
import com.weltaria.game.UserGameHelper;
import com.weltaria.route.sensitiveword.SensitiveWordProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SensitiveWordManagerTest extends WithServer {

    private final SensitiveWordProvider words = DBTRouter.getInstance().getSingleProvider(SensitiveWordProvider.class);

    /** Starts the app; the Application has begun loading the built-in list, wait until it is in. */
    private void startApp() throws Exception {
        Robolectric.buildActivity(MainGameAct3.class).setup();
        // The list counts as loaded once "scam" matches, a word the later tests treat as built in.
        Waits.until("built-in list", () -> !words.getSensitiveWord("scam").isEmpty());
    }

    /** What the game heard last as checkSensitiveWordCallback, after one check. */
    private static String checkFromGame(String text) throws Exception {
        // Earlier log lines are cleared so the wait and findFirst below see only this check's
        // callback.
        ShadowLog.clear();
        String prefix = "commonCallbackByMap checkSensitiveWordCallback ";
        UserGameHelper.checkSensitiveWord(text);
        Waits.until("game callback", () -> ShadowLog.getLogsForTag("MainGameAct").stream().anyMatch(log -> log.msg.startsWith(prefix)));
        // The reply is whatever follows the prefix on the first matching line, e.g.
        // "{word=lottery}".
        return ShadowLog.getLogsForTag("MainGameAct").stream().filter(log -> log.msg.startsWith(prefix))
                .findFirst().get().msg.substring(prefix.length());
    }

    @Test
    public void findsListedWordsAlsoWithFilteredCharactersInside() throws Exception {
        startApp();
        assertEquals(Collections.singleton("scam"), words.getSensitiveWord("this is a scam"));
        // the default filter " &" drops spaces and ampersands before matching
        assertEquals(Collections.singleton("赌博"), words.getSensitiveWord("不要赌 &博"));
        assertTrue(words.getSensitiveWord("hello world").isEmpty());
    }

    @Test
    public void theLongestMatchEndsWithTheLastWholeWord() throws Exception {
        File list = File.createTempFile("words", ".txt");
        Files.write(list.toPath(), "scam\nscammer\n".getBytes(StandardCharsets.UTF_8));
        SensitiveWordFilter filter = new SensitiveWordFilter();
        // Builds the word tree from the file, one word per line, so both "scam" and its extension
        // "scammer" are entries.
        filter.loadWordTree("9.0", list.getPath());
        // "scamme" runs on along "scammer" but never completes it
        assertEquals(Collections.singleton("scam"), filter.findAllMatches("scamme", 2));
    }

    @Test
    public void theServerAnswersTheCheckAndTheLocalListWhenItFails() throws Exception {
        startApp();
        // "lottery" is only on the server's list
        assertEquals("{word=lottery}", checkFromGame("win the lottery"));
        try {
            // With tampered replies the server check fails and the answer comes from the local
            // list, which knows "scam" but not "lottery".
            StandInServer.tamperReplies = true;
            assertEquals("{word=scam}", checkFromGame("a lottery scam"));
        } finally {
            // Reset in finally so that a failed assertion does not leave broken replies for later
            // tests sharing the server.
            StandInServer.tamperReplies = false;
        }
    }

    @Test
    public void aNewerListNamedByTheConfigReplacesTheOldOne() throws Exception {
        // The test later checks that "2.5" is stored as the list version after this file is
        // loaded.
        String url = StandInServer.baseUrl() + "sensitive/2.5.txt";
        // the config value comes in through the stand-in server's online config
        synchronized (StandInServer.config) {
            StandInServer.config.getAsJsonObject("paramValueMap").addProperty("minganciku", url);
        }
        try {
            startApp();
            // Each poll reads the stored param and, until it matches, asks OnlineConfig to sync
            // once more.
            Waits.until("config synced", () -> {
                if (url.equals(BaseActivityHelper.getOnlineConfigParams("minganciku"))) return true;
                // the app's start may have synced before the value was served: sync again
                OnlineConfig.getInstance().triggerSync();
                return false;
            });
            // the check runs ten seconds after the start
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The new list has "phishing" and lacks "scam", so the two checks together show it
            // replaced the built-in list rather than adding to it.
            Waits.until("new list", () -> !words.getSensitiveWord("phishing").isEmpty());
            assertTrue(words.getSensitiveWord("scam").isEmpty());
            assertEquals("2.5", UserAppHelper.getSharePrefParamValue(SensitiveWordManager.VERSION_PREF_KEY, ""));
        } finally {
            synchronized (StandInServer.config) {
                // The param is removed again so later tests see the shared config without it.
                StandInServer.config.getAsJsonObject("paramValueMap").remove("minganciku");
            }
        }
    }
}
