/*
 * Runs GiftDownloadManager on a gift whose frame archive is a zip with one image. The zip is
 * served first from a local file url and then from a loopback HTTP server that sends no length.
 * Each test clears the manager singleton and the static pendingTasks queue, starts the download,
 * and polls until the queue empties. It then checks that the image was unpacked under the gift's
 * skin folder on external storage.
 */
package com.callavo.pigtv.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.callavo.pigtv.bag.GiftDao.GiftItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A gift's frames are downloaded into the folder of its skin, where the gift lists read them. */
@RunWith(RobolectricTestRunner.class)
public class GiftDownloadManagerTest {

    @Test
    public void aGiftWithItsOwnSkinIsUnpackedIntoTheSkinsFolder() throws Exception {
        // External storage is marked mounted so the manager has a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test has its own storage: the manager made in an earlier test names another
        Field instance = GiftDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static instance field to null makes the next getInstance build a fresh
        // manager.
        instance.set(null, null);
        // pendingTasks is static and survives between tests; it is emptied so the wait below sees
        // only this gift.
        GiftDownloadManager.pendingTasks.clear();
        File zip = File.createTempFile("gift", ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("s_7_1.png"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        GiftItem gift = new GiftItem();
        gift.setGiftId("15");
        gift.setSkin("7");
        // The frame url is a file: URI of the temp zip, so no server is needed here.
        gift.setFrameUrl(zip.toURI().toString());

        GiftDownloadManager.getInstance(null).startDownload(gift);
        // Polls at most 100 times at 50 ms, about five seconds, and stops early once the queue is
        // empty.
        for (int i = 0; i < 100 && !GiftDownloadManager.pendingTasks.isEmpty(); i++) {
            Thread.sleep(50);
        }

        assertEquals(0, GiftDownloadManager.pendingTasks.size());
        // The folder is named after skin 7, not after gift id 15.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".nomedia/apiglive/gifts/7/s_7_1.png").exists());
    }

    @Test
    public void aGiftServedWithoutItsLengthIsUnpackedAndLeavesTheQueue() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instance = GiftDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GiftDownloadManager.pendingTasks.clear();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry("s_8_1.png"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        final byte[] zip = bytes.toByteArray();
        // a length of 0 makes the server send the body chunked, with no Content-Length header
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, 0);
                OutputStream body = exchange.getResponseBody();
                body.write(zip);
                body.close();
            }
        });
        server.start();
        try {
            GiftItem gift = new GiftItem();
            gift.setGiftId("16");
            gift.setSkin("8");
            // Same setup with skin 8 and gift id 16, so the file lands in gifts/8.
            gift.setFrameUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/8.zip");

            GiftDownloadManager.getInstance(null).startDownload(gift);
            for (int i = 0; i < 100 && !GiftDownloadManager.pendingTasks.isEmpty(); i++) {
                Thread.sleep(50);
            }
        } finally {
            // The server is stopped in finally, even if the wait throws.
            server.stop(0);
        }

        // The queue must empty even though the download never learned the body's length.
        assertEquals(0, GiftDownloadManager.pendingTasks.size());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".nomedia/apiglive/gifts/8/s_8_1.png").exists());
    }
}
