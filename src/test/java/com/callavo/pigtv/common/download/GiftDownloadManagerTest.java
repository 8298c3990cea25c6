package com.callavo.pigtv.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.callavo.pigtv.bag.GiftDao.GiftItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A gift's frames are downloaded into the folder of its skin, where the gift lists read them. */
@RunWith(RobolectricTestRunner.class)
public class GiftDownloadManagerTest {

    @Test
    public void aGiftWithItsOwnSkinIsUnpackedIntoTheSkinsFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test has its own storage: the manager made in an earlier test names another
        Field instance = GiftDownloadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GiftDownloadManager.pendingTasks.clear();
        File zip = File.createTempFile("gift", ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("s_7_1.png"));
        out.write(new byte[]{1, 2, 3});
        out.close();
        GiftItem gift = new GiftItem();
        gift.setGiftId("15");
        gift.setSkin("7");
        gift.setFrameUrl(zip.toURI().toString());

        GiftDownloadManager.getInstance(null).startDownload(gift);
        for (int i = 0; i < 100 && !GiftDownloadManager.pendingTasks.isEmpty(); i++) {
            Thread.sleep(50);
        }

        assertEquals(0, GiftDownloadManager.pendingTasks.size());
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".nomedia/apiglive/gifts/7/s_7_1.png").exists());
    }
}
