/*
 * Runs DownLoadMusicServer against a JDK HttpServer on the loopback interface that serves a fixed
 * 5000-byte track. The test starts the service with an id and a URL, then polls the main looper
 * until the id shows up in MusicCache.downloadedMusicIds. It then compares the saved file byte for
 * byte with the served track.
 */
package com.callavo.pigtv.shortvideo.independentmodule.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.callavo.pigtv.shortvideo.independentmodule.music.MusicCache;
import com.callavo.pigtv.shortvideo.view.txugc.RecordPaths;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Downloading a track saves it as <id>_<name> in the music folder and lists it as downloaded. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadMusicServerTest {

    private static final byte[] TRACK = new byte[5000];
    private HttpServer server;

    @Before
    public void serve() throws IOException {
        // Each byte is its index cast to a byte, so the values wrap every 256 and a file copied in
        // the wrong order fails the comparison.
        for (int i = 0; i < TRACK.length; i++) {
            TRACK[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port; the URL reads the real one back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/music/song.mp3", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Declares the exact content length before the body is written.
                exchange.sendResponseHeaders(200, TRACK.length);
                OutputStream body = exchange.getResponseBody();
                body.write(TRACK);
                body.close();
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aDownloadedTrackIsSavedAndListed() throws Exception {
        // The URL's last part, song.mp3, becomes the name of the saved file.
        String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/music/song.mp3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadMusicServer.class)
                .putExtra("musicId", "77")
                .putExtra("musicUrl", url);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(DownLoadMusicServer.class, intent).create().startCommand(0, 1);

        // Polls for up to 100 × 50 ms, 5 s of real time, idling the main looper each round so that
        // callbacks the download posts there can run.
        for (int i = 0; i < 100 && !MusicCache.downloadedMusicIds.contains("77"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(MusicCache.downloadedMusicIds.contains("77"));
        // The saved file is named 77_song.mp3 in the music folder: the id, an underscore and the
        // URL's file name.
        assertArrayEquals(TRACK, Files.readAllBytes(new File(RecordPaths.musicDir, "77_song.mp3").toPath()));
    }
}
