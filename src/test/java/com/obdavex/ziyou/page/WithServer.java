package com.obdavex.ziyou.page;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import server.StandInServer;

/**
 * Base of the tests that talk to the stand-in server: it runs on 127.0.0.1 for the whole class,
 * trusted by the test JVM. Such tests also turn Robolectric's Conscrypt off, since the JDK's own
 * TLS talks to the server.
 */
public abstract class WithServer {

    /**
     * Runs once per test class, before any test, so all its tests share one running server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
        StandInServer.trustInThisJvm();
        // These tests look at their own dialogs: no announcement pops up over them.
        StandInServer.announcement = null;
    }

    @AfterClass
    public static void stopServer() {
        // Stopped once, after the class's last test.
        StandInServer.stop();
    }
}
