/*
 * Drives the recorder through two sections, each started and stopped with a click on record and
 * lasting half of RecordConfig.videoMin on Robolectric's main-looper clock. The concat button must
 * stay disabled after the first section and be enabled after the second. Joining must then start
 * PlaybackActivity with the recorder's file path, leave a real file at that path and finish the
 * recorder.
 */
package com.callavo.pigtv.shortvideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.callavo.pigtv.R;
import com.callavo.pigtv.shortvideo.config.RecordConfig;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Recording in sections: the join button waits for the minimum length, joining opens the preview. Time is
 * Robolectric's clock, measured against RecordConfig's lengths (the server's config may have changed them).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    @Test
    public void joiningTheSectionsOpensThePreviewOnTheFile() {
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        // Runs what setup posted to the main looper, so the views' state has settled before the
        // first assertion.
        ShadowLooper.idleMainLooper();
        View record = activity.findViewById(R.id.record);
        View concat = activity.findViewById(R.id.concat);
        assertTrue(record.isEnabled());

        // The minimum is read at run time rather than written into the test, so the test follows
        // RecordConfig; for example, a minimum of 3000 ms gives two 1500 ms sections.
        long min = RecordConfig.videoMin;
        record.performClick();
        ShadowLooper.idleMainLooper(min / 2, TimeUnit.MILLISECONDS);
        record.performClick();
        ShadowLooper.idleMainLooper();
        // One section of half the minimum is not enough, so joining must still be refused.
        assertFalse(concat.isEnabled());

        record.performClick();
        ShadowLooper.idleMainLooper(min / 2, TimeUnit.MILLISECONDS);
        record.performClick();
        ShadowLooper.idleMainLooper();
        // The second half-section brings the recorded total up to the minimum, which enables
        // joining.
        assertTrue(concat.isEnabled());

        concat.performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), next.getComponent().getClassName());
        // The preview gets the same path constant the recorder writes to, and the file itself must
        // then exist there.
        assertEquals(RecordVideoActivity.RECORD_FILE_PATH, next.getStringExtra("filePath"));
        assertTrue(new File(RecordVideoActivity.RECORD_FILE_PATH).isFile());
        assertTrue(activity.isFinishing());
    }
}
