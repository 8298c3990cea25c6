package com.callavo.pigtv.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callavo.pigtv.common.AppConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Rules the jobs of the common part rest on: count display, play urls, request digests, gift archives. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetConfig() {
        AppConfig.streamHost = null;
        AppConfig.streamBaseUrl = null;
    }

    @Test
    public void countsAreAbbreviatedByValue() {
        assertEquals("9999", StringUtils.formatCount("9999"));
        assertEquals("1.23万", StringUtils.formatCount("12345"));
        assertEquals("1.23亿", StringUtils.formatCount("123456789"));
        assertEquals("0", StringUtils.formatCount(""));
        assertEquals("abc", StringUtils.formatCount("abc"));
        assertEquals("1.50K", StringUtils.formatSize(1536));
    }

    @Test
    public void playUrlKeepsForeignUrlsAndRebuildsFromTheConfiguredHost() {
        assertEquals("http://cdn.example/a.flv", StreamUrlUtils.resolveHttpUrl("42", true, "http://cdn.example/a.flv"));
        assertEquals(StreamUrlUtils.DEFAULT_RTMP_URL + "/42", StreamUrlUtils.resolveHttpUrl("42", true, null));
        AppConfig.streamHost = "10.0.0.2";
        assertEquals("http://10.0.0.2/live/42.flv?wsHost=videodownws.videohost.example",
                StreamUrlUtils.resolveHttpUrl("42", true, "http://x.videohost.example/live/42"));
    }

    @Test
    public void requestDigestIsLowerCaseHexMd5() {
        // The signing code keeps characters 0-9 and 22-31 of this digest, so it must have 32.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", KeyboardUtils.encode("abc"));
        assertEquals("01:05", KeyboardUtils.formatSeconds(65));
        assertEquals("01:02:05", KeyboardUtils.formatSeconds(3725));
    }

    @Test
    public void giftArchiveIsUnpackedWithItsFolders() throws Exception {
        File zip = tmp.newFile("12.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("skin/c.png"));
        out.write(new byte[]{1, 2, 3});
        out.closeEntry();
        out.close();

        File dir = tmp.newFolder("gifts");
        ZipUtil.unzip(zip.getPath(), dir.getPath() + "/");

        File cover = new File(dir, "skin/c.png");
        assertTrue(cover.exists());
        assertEquals(3, cover.length());
    }
}
