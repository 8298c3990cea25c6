/*
 * Drives the recording screen in Robolectric. start() grants the camera and audio permissions and
 * keeps the controller in a field, so the @After method can tear down every activity a test
 * builds. Recording time is measured in main-looper time, which idle() moves on. The press-length
 * and fast-click guards read the wall clock, so the tests also sleep for real through
 * waitWallClock().
 */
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
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.view.txugc.RecordProgressView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Recording a short video: tap to record, stop past the minimum, and the editor opens on the file. */
@RunWith(RobolectricTestRunner.class)
public class TXUGCVideoRecordActivityTest {

    private ActivityController<TXUGCVideoRecordActivity> controller;

    /**
     * The permissions are granted before setup so the screen finds the camera and microphone
     * allowed when it is created.
     */
    private TXUGCVideoRecordActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(TXUGCVideoRecordActivity.class).setup();
        return controller.get();
    }

    /** Destroying releases the shared recorder, so the next test gets a new one. */
    @After
    public void destroy() {
        controller.pause().stop().destroy();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is at (0, 0) with equal down and event times.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
    }

    /** The screen's press-length and fast-click guards read the wall clock, which idling does not move. */
    private static void waitWallClock(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void recordingPastTheMinimumOpensTheEditorOnTheRecordedFile() throws InterruptedException {
        TXUGCVideoRecordActivity activity = start();
        View ok = activity.findViewById(R.id.record_ok);

        touch(activity.findViewById(R.id.record_star), MotionEvent.ACTION_DOWN);
        // After 5 s of looper time the OK button is still hidden, and by 11 s it shows, so the
        // minimum length lies between the two.
        idle(5);
        assertEquals(View.INVISIBLE, ok.getVisibility());
        idle(6);
        assertEquals(View.VISIBLE, ok.getVisibility());

        // 600 ms of real time clears the half-second fast-click guard before the tap on OK.
        waitWallClock(600);
        ok.performClick();
        idle(1);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TXUGCVideoEditActivity.class.getName(), next.getComponent().getClassName());
        // The editor is opened by index, and that index must match an entry the recorder stored in
        // VideoCachePrefs.
        String videoIndex = next.getStringExtra("videoIndex");
        assertNotNull(videoIndex);
        NativeVideo saved = null;
        // The scan keeps the last entry with this index.
        for (NativeVideo video : VideoCachePrefs.getNativeVideos()) {
            if (videoIndex.equals(video.getVideoIndex())) {
                saved = video;
            }
        }
        assertNotNull(saved);
        // The stored record path points to a file that exists on disk.
        assertTrue(new File(saved.getNativeRecordPath()).isFile());
    }

    @Test
    public void deletingTheLastPartTakesTwoPresses() throws InterruptedException {
        TXUGCVideoRecordActivity activity = start();
        RecordProgressView progress = (RecordProgressView) activity.findViewById(R.id.record_progressbar);
        View record = activity.findViewById(R.id.record_star);
        View delete = activity.findViewById(R.id.record_del);

        // holding the button records, releasing it pauses
        touch(record, MotionEvent.ACTION_DOWN);
        // Three seconds of looper time are recorded, and 400 ms of real time let the press-length
        // guard count this as a hold rather than a tap.
        idle(3);
        waitWallClock(400);
        touch(record, MotionEvent.ACTION_UP);
        idle(1);
        // One released hold makes one segment on the progress bar.
        assertEquals(1, progress.getProgressTimes());

        waitWallClock(600);
        delete.performClick();
        idle(1);
        // The first delete press leaves the segment in place.
        assertEquals(1, progress.getProgressTimes());
        waitWallClock(600);
        delete.performClick();
        idle(1);
        // The second press removes it, bringing the count to zero.
        assertEquals(0, progress.getProgressTimes());
    }

    @Test
    public void aSpeedIsPickedBeforeTheCameraIsAllowed() throws InterruptedException {
        // No permissions are granted here; the controller still goes into the field so that
        // destroy() can tear it down.
        controller = Robolectric.buildActivity(TXUGCVideoRecordActivity.class).setup();
        TXUGCVideoRecordActivity activity = controller.get();

        waitWallClock(600);
        activity.findViewById(R.id.fl_speed1).performClick();

        // The selected speed is shown by its label taking the selection colour.
        assertEquals(activity.getResources().getColor(R.color.sv_record_speed_select),
                ((TextView) activity.findViewById(R.id.record_speed1)).getCurrentTextColor());
    }
}
