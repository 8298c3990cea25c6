/*
 * Serves a 20000-byte file and a 404 from a local HttpServer, then drives one DownloadController
 * through both. The good URL must give start first, then connected and completed, a size of 20000,
 * identical bytes on disk and a store entry keyed by the URL's hashCode; the missing URL must end
 * in failed with status 8. Listener events are recorded as strings, and the test waits for one
 * while idling the main looper.
 */
package com.alvotro.commonlib.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvotro.commonlib.downloader.config.DownloadConfig;
import com.alvotro.commonlib.downloader.core.DownloadController;
import com.alvotro.commonlib.downloader.core.DownloadListener;
import com.alvotro.commonlib.downloader.exception.DownloadException;
import com.alvotro.commonlib.downloader.model.DownloadItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The update download (DownloadService) runs through DownloadManager: the file lands whole and the listener hears it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;
    private final byte[] body = new byte[20000];

    @Before
    public void startServer() throws Exception {
        // The cast wraps every 256 bytes (i = 256 gives 0, i = 300 gives 44), so the body is a
        // repeating ramp in which a dropped or shifted chunk changes the bytes.
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; url() reads it back from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            // A fixed length sends a Content-Length of 20000, the value the test later expects
            // from getSize.
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        server.createContext("/missing.apk", ex -> {
            // Length -1 means no response body, so only the 404 status and headers go out.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void waitFor(List<String> events, String last) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds; on timeout it returns quietly and the
        // assertions after it fail instead.
        for (int i = 0; i < 500 && !events.contains(last); i++) {
            Thread.sleep(10);
            // Runs anything waiting on the main looper so posted callbacks can reach the listener.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private DownloadListener recorder(final List<String> events) {
        return new DownloadListener() {
            public void onStart() { events.add("start"); }
            public void onConnected() { events.add("connected"); }
            public void onPaused() { events.add("paused"); }
            public void onProgress(long progress, long size) { events.add("progress"); }
            public void onCanceled() { events.add("canceled"); }
            public void onCompleted() { events.add("completed"); }
            public void onFailed(DownloadException e) { events.add("failed"); }
        };
    }

    @Test
    public void downloadsTheFileAndReportsCompletion() throws Exception {
        DownloadConfig config = new DownloadConfig();
        config.setRetryCount(1);
        DownloadController downloader = DownloadManager.getInstance(RuntimeEnvironment.getApplication(), config);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update/app.apk");
        DownloadItem item = new DownloadItem.DownloadTaskBuilder().setUrl(url("/app.apk"))
                .setSavePath(file.getAbsolutePath()).build();
        List<String> events = new ArrayList<>();
        item.setListener(recorder(events));

        downloader.add(item);
        waitFor(events, "completed");

        // Index 0 pins the order: start must come before any other event.
        assertEquals("start", events.get(0));
        assertTrue(events.contains("connected"));
        assertTrue(events.contains("completed"));
        assertEquals(body.length, item.getSize());
        assertTrue(java.util.Arrays.equals(body, Files.readAllBytes(file.toPath())));
        // The controller's store must hold this item under the URL string's hashCode.
        assertEquals(item.getId(), downloader.getStore().getItem(url("/app.apk").hashCode()).getId());

        DownloadItem bad = new DownloadItem.DownloadTaskBuilder().setUrl(url("/missing.apk"))
                .setSavePath(new File(file.getParent(), "missing.apk").getAbsolutePath()).build();
        List<String> badEvents = new ArrayList<>();
        bad.setListener(recorder(badEvents));
        downloader.add(bad);
        waitFor(badEvents, "failed");
        assertTrue(badEvents.contains("failed"));
        // Besides the failed callback, the item's own status field must read 8.
        assertEquals(8, bad.getStatus());
    }
}
