/*
 * Checks three independent rules under Robolectric. StreamUrlUtils.resolveHttpUrl must decide
 * between passing a play url through and rebuilding it from configuration.
 * DateUtils.formatRelativeTime must label a time across a month boundary correctly under a pinned
 * clock. DiskBitmapCache.put must write a file into CacheUtils' image folder. The AppConfig stream
 * fields are static, so they are nulled after every test.
 */
package com.callavo.pigtv.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.imageloader.DiskBitmapCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Rules the jobs of the common part rest on: play urls, relative times, the images kept on disk. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @After
    public void resetConfig() {
        // Without this reset, the host set in the play-url test would change the urls every later
        // test builds.
        AppConfig.streamHost = null;
        AppConfig.streamBaseUrl = null;
    }

    @Test
    public void playUrlKeepsForeignUrlsAndRebuildsFromTheConfiguredHost() {
        // With no configured host, a url on an unrelated host comes back unchanged.
        assertEquals("http://cdn.example/a.flv", StreamUrlUtils.resolveHttpUrl("42", true, "http://cdn.example/a.flv"));
        // A null url with no host falls back to DEFAULT_RTMP_URL plus "/" and the stream id, e.g.
        // ".../42".
        assertEquals(StreamUrlUtils.DEFAULT_RTMP_URL + "/42", StreamUrlUtils.resolveHttpUrl("42", true, null));
        // Once a stream host is set, a url on the video host is rebuilt as the host, "/live/", the
        // id, ".flv" and a wsHost query.
        AppConfig.streamHost = "10.0.0.2";
        assertEquals("http://10.0.0.2/live/42.flv?wsHost=videodownws.videohost.example",
                StreamUrlUtils.resolveHttpUrl("42", true, "http://x.videohost.example/live/42"));
    }

    @Test
    @Config(instrumentedPackages = "com.callavo.pigtv.common.util.DateUtil")
    public void aTimeOnTheLastDayOfAMonthIsYesterdayOnTheFirst() {
        // The clock of the instrumented DateUtil(s) is Robolectric's.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 0).getTimeInMillis());
        // The two times are only twelve hours apart but fall on different days of different
        // months; 2024 is a leap year, so 29 February is that month's last day.
        assertEquals("昨天", DateUtils.formatRelativeTime(new GregorianCalendar(2024, Calendar.FEBRUARY, 29, 22, 0).getTimeInMillis()));
    }

    @Test
    public void aDownloadedImageIsKeptInTheImageCacheFolder() {
        new DiskBitmapCache().put("http://127.0.0.1/badges/vip_5.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Robolectric's legacy graphics decode any path, so the file itself is what shows it kept.
        String[] kept = CacheUtils.getImageCacheDir().list();
        // Exactly one entry is expected, so the folder must hold nothing else when the test
        // starts.
        assertEquals(1, kept.length);
        // A non-zero length shows the bitmap's bytes were written, not just an empty file created.
        assertTrue(new File(CacheUtils.getImageCacheDir(), kept[0]).length() > 0);
    }
}
