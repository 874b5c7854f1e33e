package com.obdavex.ziyou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the main looper, its clock moving with real time, while background threads (network, IO)
 * work, until a condition holds.
 */
public class Waits {

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // A 30 s real-time deadline; when it runs out the test fails.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Looper time first, then the check, then a real sleep so background threads can work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
