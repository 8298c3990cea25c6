package com.callavo.pigtv.shortvideo.independentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Editing a recorded video: saving writes the edited file and keeps it as saved but unpublished. */
@RunWith(RobolectricTestRunner.class)
public class TXUGCVideoEditActivityTest {

    private static NativeVideo recorded(String index) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record_" + index + ".mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        NativeVideo video = new NativeVideo();
        video.setVideoIndex(index);
        video.setNativeRecordPath(file.getAbsolutePath());
        VideoCachePrefs.addNativeVideo(video);
        return video;
    }

    private static NativeVideo find(String index) {
        for (NativeVideo video : VideoCachePrefs.getNativeVideos()) {
            if (index.equals(video.getVideoIndex())) {
                return video;
            }
        }
        return null;
    }

    @Test
    public void savingWritesTheEditedFileAndMarksTheVideoSaved() throws IOException, InterruptedException {
        recorded("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TXUGCVideoEditActivity.class)
                .putExtra("videoIndex", "1001");
        TXUGCVideoEditActivity activity = Robolectric.buildActivity(TXUGCVideoEditActivity.class, intent).setup().get();

        // ClickGuard drops a tap within half a second (of the wall clock) of the last one on any screen.
        Thread.sleep(510);
        activity.findViewById(R.id.ll_save).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        NativeVideo saved = find("1001");
        assertTrue(saved.getNativeEncordPath().endsWith("edited_1001.mp4"));
        // status 2: saved, not published
        assertEquals(2, new Gson().toJsonTree(saved).getAsJsonObject().get("status").getAsInt());
        assertEquals(3, new File(saved.getNativeEncordPath()).length());
    }

    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void anEffectPressCancelledByTheParentLeavesTheNextPressWorking() throws IOException, InterruptedException {
        recorded("1002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TXUGCVideoEditActivity.class)
                .putExtra("videoIndex", "1002");
        TXUGCVideoEditActivity activity = Robolectric.buildActivity(TXUGCVideoEditActivity.class, intent).setup().get();
        Thread.sleep(510);
        activity.findViewById(R.id.record_effects).performClick();
        ShadowLooper.idleMainLooper();

        // The first press is taken over by a parent: the button gets a cancel, not a release.
        touch(activity.findViewById(R.id.btn_soul), MotionEvent.ACTION_DOWN);
        touch(activity.findViewById(R.id.btn_soul), MotionEvent.ACTION_CANCEL);
        touch(activity.findViewById(R.id.btn_split), MotionEvent.ACTION_DOWN);
        touch(activity.findViewById(R.id.btn_split), MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();

        // Two effects are marked: deleting the last one leaves the first.
        Thread.sleep(510);
        activity.findViewById(R.id.motion_rl_delete).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.motion_rl_delete).getVisibility());
    }

    @Test
    public void anUnknownVideoClosesTheEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TXUGCVideoEditActivity.class)
                .putExtra("videoIndex", "no-such-video");
        TXUGCVideoEditActivity activity = Robolectric.buildActivity(TXUGCVideoEditActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
