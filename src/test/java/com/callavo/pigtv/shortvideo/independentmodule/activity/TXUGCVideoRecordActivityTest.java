package com.callavo.pigtv.shortvideo.independentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.view.txugc.RecordProgressView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Recording a short video: tap to record, stop past the minimum, and the editor opens on the file. */
@RunWith(RobolectricTestRunner.class)
public class TXUGCVideoRecordActivityTest {

    private TXUGCVideoRecordActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(TXUGCVideoRecordActivity.class).setup().get();
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void recordingPastTheMinimumOpensTheEditorOnTheRecordedFile() {
        TXUGCVideoRecordActivity activity = start();
        View ok = activity.findViewById(R.id.record_ok);

        tap(activity.findViewById(R.id.record_star));
        idle(5);
        assertEquals(View.INVISIBLE, ok.getVisibility());
        idle(6);
        assertEquals(View.VISIBLE, ok.getVisibility());

        ok.performClick();
        idle(1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TXUGCVideoEditActivity.class.getName(), next.getComponent().getClassName());
        String videoIndex = next.getStringExtra("videoIndex");
        assertNotNull(videoIndex);
        NativeVideo saved = null;
        for (NativeVideo video : VideoCachePrefs.getNativeVideos()) {
            if (videoIndex.equals(video.getVideoIndex())) {
                saved = video;
            }
        }
        assertNotNull(saved);
        assertTrue(new File(saved.getNativeRecordPath()).isFile());
    }

    @Test
    public void deletingTheLastPartTakesTwoPresses() {
        TXUGCVideoRecordActivity activity = start();
        RecordProgressView progress = (RecordProgressView) activity.findViewById(R.id.record_progressbar);
        View record = activity.findViewById(R.id.record_star);
        View delete = activity.findViewById(R.id.record_del);

        tap(record);
        idle(3);
        tap(record);
        idle(1);
        assertEquals(1, progress.getProgressTimes());

        delete.performClick();
        idle(1);
        assertEquals(1, progress.getProgressTimes());
        delete.performClick();
        idle(1);
        assertEquals(0, progress.getProgressTimes());
    }
}
