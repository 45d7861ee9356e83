/*
 * Downloads a file from a local HTTP server through DownloadUtil and records the listener's
 * callbacks as text, so that their order can be checked. Each test's server is started before and
 * stopped after it.
 */
package com.dormevik.astro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dormevik.astro.update.DownloadListener;
import com.dormevik.astro.update.DownloadUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The payload is 100,000 bytes, filled in serve() with i * 31 cast to byte, so a dropped or
     * reordered chunk fails the byte comparison.
     */
    private final byte[] apk = new byte[100_000];
    private HttpServer server;
    private final StringBuilder events = new StringBuilder();
    private String path;

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onStart() {
            events.append("start ");
        }

        @Override
        public void onProgress(int progress) {
            // Only the 100% callback is recorded, so the test does not depend on how many
            // intermediate progress steps there are.
            if (progress == 100) events.append("100% ");
        }

        @Override
        public void onFinish(String path) {
            // Keeps the written file's path so the test can read the bytes back.
            DownloadTest.this.path = path;
            events.append("finish");
        }

        @Override
        public void onFailure() {
            events.append("failure");
        }
    };

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31);
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    @Test
    public void servedFileIsWrittenWithProgress() throws Exception {
        new DownloadUtil().downloadFile(url("app.apk"), 0, listener);
        // Waits for either ending event, so a failure is reported by the assertion instead of a
        // timeout on "finish".
        Testing.await(() -> events.toString().endsWith("finish") || events.toString().endsWith("failure"));
        assertEquals("start 100% finish", events.toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void missingFileFails() throws Exception {
        // No context serves none.apk, so the JDK server replies 404; the expected events are start
        // then failure, with no 100%.
        new DownloadUtil().downloadFile(url("none.apk"), 1, listener);
        Testing.await(() -> events.toString().endsWith("failure"));
        assertEquals("start failure", events.toString());
    }
}
