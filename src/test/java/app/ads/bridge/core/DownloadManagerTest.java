/*
 * Checks DownloadManager against a local HTTP server that always returns the same 16-byte body in
 * full. The first test makes sure a pre-existing file ends up holding exactly that body, both when
 * the reply has no length and when a resume is ignored. The second test queues two downloads of
 * one URL while the server holds the first reply, then releases it. It checks that both callbacks
 * report success.
 */
package app.ads.bridge.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obdavex.ziyou.Waits;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import app.ads.bridge.DownloadCallback;

/**
 * Downloads from a server on loopback that ignores Range; "chunked" answers without a length,
 * "held" waits for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Sixteen bytes; every reply carries all of them, whatever Range the client asked for.
     */
    private static final byte[] BODY = "0123456789abcdef".getBytes();
    /**
     * Counted down once by the second test; until then, each request whose path holds "held"
     * blocks in the handler.
     */
    private final CountDownLatch held = new CountDownLatch(1);
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which url reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            try {
                if (path.contains("held")) held.await();
            } catch (InterruptedException ignored) {
            }
            // A length of 0 makes the server send a chunked reply with no Content-Length; other
            // paths declare 16.
            ex.sendResponseHeaders(200, path.contains("chunked") ? 0 : BODY.length);
            ex.getResponseBody().write(BODY);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private static class Heard implements DownloadCallback {
        String result;

        public void onProgress(int progress) {
        }

        public void onSuccess(String saveFilePath, int totalFileLength) {
            result = "success";
        }

        public void onError(int code, String msg) {
            result = msg;
        }

        public void onCanceled() {
            result = "canceled";
        }

        public void onStart(int totalFileLength) {
        }
    }

    /**
     * Writes local into the target file first, so the test can see whether the download replaces
     * old bytes or keeps them.
     */
    private byte[] download(String name, byte[] local) throws Exception {
        File file = File.createTempFile("download", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(local);
        }
        Heard heard = new Heard();
        DownloadManager.getInstance().download(url(name), file.getPath(), 0, heard);
        // result stays null until a callback fires. An error stores its message, which then shows
        // in the failed assertion.
        Waits.until(name, () -> heard.result != null);
        assertEquals("success", heard.result);
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void theFileHoldsTheWholeBodyWhenTheServerIgnoresRangeOrSendsNoLength() throws Exception {
        // An empty file plus a reply with no length must still hold all 16 bytes.
        assertArrayEquals(BODY, download("chunked", new byte[0]));
        // The file starts with 4 bytes, but the server sends all 16 from the start. The file must
        // equal BODY, not "0123" followed by the body.
        assertArrayEquals(BODY, download("plain", "0123".getBytes()));
    }

    @Test
    public void aSecondCallerOfAPendingUrlAndTheFirstBothHearTheResult() throws Exception {
        // Both calls share one URL and one target path.
        String path = File.createTempFile("download", ".bin").getPath();
        Heard first = new Heard();
        Heard second = new Heard();
        DownloadManager.getInstance().download(url("held"), path, 0, first);
        // Made while the first request is still held, so the first download is still pending.
        DownloadManager.getInstance().download(url("held"), path, 0, second);
        // Releasing the latch lets the server answer; both callers must then hear success.
        held.countDown();
        Waits.until("both callers", () -> first.result != null && second.result != null);
        assertEquals("success", first.result);
        assertEquals("success", second.result);
    }
}
