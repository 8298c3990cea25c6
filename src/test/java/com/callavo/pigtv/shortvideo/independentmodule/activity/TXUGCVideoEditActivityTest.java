/*
 * Drives the video editor in Robolectric against locally stored recordings. Each test first stores
 * a recording with recorded(), which writes a small file, gives it a fake duration through the
 * shadow metadata retriever and adds it to VideoCachePrefs. open() then starts the editor on that
 * index, and find() reads the stored entry back afterwards. Clicks are preceded by a 510 ms real
 * sleep to clear the editor's click guard. The publish tests also start a LocalApi and sign in,
 * and they reset the session when they finish.
 */
package com.callavo.pigtv.shortvideo.independentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.bean.shortvideo.NativeVideo;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.view.txugc.ThumbnailManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Editing a recorded video: saving writes the edited file and keeps it as saved but unpublished. */
@RunWith(RobolectricTestRunner.class)
public class TXUGCVideoEditActivityTest {

    /**
     * Writes a three-byte file and registers a 12000 ms duration for its path, so the editor sees
     * a 12 s video; the entry is stored under index so the editor can look it up by the intent
     * extra.
     */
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

    /**
     * Linear scan of the stored list; returns the first entry with this index, or null when none
     * matches.
     */
    private static NativeVideo find(String index) {
        for (NativeVideo video : VideoCachePrefs.getNativeVideos()) {
            if (index.equals(video.getVideoIndex())) {
                return video;
            }
        }
        return null;
    }

    /** Opens the editor on the video kept under index. */
    private static ActivityController<TXUGCVideoEditActivity> open(String index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TXUGCVideoEditActivity.class)
                .putExtra("videoIndex", index);
        // setup() runs create, start and resume, so the views exist when the test looks them up.
        return Robolectric.buildActivity(TXUGCVideoEditActivity.class, intent).setup();
    }

    @Test
    public void savingWritesTheEditedFileAndMarksTheVideoSaved() throws IOException, InterruptedException {
        recorded("1001");
        TXUGCVideoEditActivity activity = open("1001").get();

        // ClickGuard drops a tap within half a second (of the wall clock) of the last one on any screen.
        Thread.sleep(510);
        activity.findViewById(R.id.ll_save).performClick();
        // Moves the main looper clock one second so the save work posted to the main thread has
        // run before the stored entry is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        NativeVideo saved = find("1001");
        // The edited path is kept in a field separate from the record path, and its file name is
        // built from the index.
        assertTrue(saved.getNativeEncordPath().endsWith("edited_1001.mp4"));
        // status 2: saved, not published
        assertEquals(2, new Gson().toJsonTree(saved).getAsJsonObject().get("status").getAsInt());
        // Three bytes is the size of the file recorded() wrote, so the edited file holds as many
        // bytes as the recording.
        assertEquals(3, new File(saved.getNativeEncordPath()).length());
    }

    /**
     * The event is at (10, 10) inside the view with equal down and event times, and it is recycled
     * once dispatched.
     */
    private static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void anEffectPressCancelledByTheParentLeavesTheNextPressWorking() throws IOException, InterruptedException {
        recorded("1002");
        TXUGCVideoEditActivity activity = open("1002").get();
        Thread.sleep(510);
        // Opens the effects panel before the effect buttons are pressed.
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
        // The delete button stays visible after one delete only while at least one effect mark is
        // left.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.motion_rl_delete).getVisibility());
    }

    /** Picks a 30 s song from the music list, as its result answers. */
    private static void pickSong(TXUGCVideoEditActivity activity, String index) throws IOException, InterruptedException {
        // The song file is empty; only the 30000 ms duration registered for its path matters to
        // the editor.
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song_" + index + ".mp3");
        new FileOutputStream(song).close();
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
        Thread.sleep(510);
        activity.findViewById(R.id.record_music).performClick();
        // Hands back result code 100 and the path extra "locationMusicPath", the same pair the
        // music list adapter returns when a track is used.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 100,
                new Intent().putExtra("locationMusicPath", song.getAbsolutePath()));
    }

    @Test
    public void theMusicTrimOpenedBeforeTheFirstFrameLeavesTheFirstFrameAsTheCover() throws Exception {
        NativeVideo video = recorded("1003");
        // Gives the recording a 240x320 frame at time 0 to serve as the first frame.
        ShadowMediaMetadataRetriever.addFrame(video.getNativeRecordPath(), 0,
                Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
        TXUGCVideoEditActivity activity = open("1003").get();
        pickSong(activity, "1003");

        // The frames start coming a second after the editor opens; the user opens the music trim
        // before the first one is in.
        Thread extractor;
        // While this block holds the ThumbnailManager instance's lock, any code synchronized on
        // that same instance waits, so the trim opens before such code can run.
        synchronized (ThumbnailManager.getInstance()) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(510);
            activity.findViewById(R.id.record_musicedit).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            extractor = null;
            // Keeps the last live thread named "FrameExtractor"; if there is none, extractor stays
            // null and the join below throws.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                extractor = "FrameExtractor".equals(thread.getName()) ? thread : extractor;
            }
        }
        // Waits up to 5 s of real time for the extractor to finish once the lock is released.
        extractor.join(5000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        BitmapDrawable cover = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_cover)).getDrawable();
        assertNotNull(cover);
        // The 240-pixel-wide frame ends up as a 120-pixel-wide cover, half its width.
        assertEquals(120, cover.getBitmap().getWidth());
    }

    @Test
    public void leavingTheMusicTrimScreenStopsItsProgressTimer() throws Exception {
        recorded("1005");
        ActivityController<TXUGCVideoEditActivity> controller = open("1005");
        TXUGCVideoEditActivity activity = controller.get();
        pickSong(activity, "1005");
        Thread.sleep(510);
        activity.findViewById(R.id.record_musicedit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // bgmTimer is read directly; it is set once the music trim screen is open.
        assertNotNull(activity.bgmTimer);

        // Running pause, stop and destroy in order takes the activity through the full teardown in
        // which the timer must be cleared.
        controller.pause().stop().destroy();
        assertNull(activity.bgmTimer);
    }

    /** Publishes the recorded video, the notify after its upload answered with notify; the video as kept then. */
    private static NativeVideo publishWithNotify(String index, String notify) throws Exception {
        LocalApi api = new LocalApi();
        try {
            // The editor's publish goes through the signed-in session, so a user is signed in
            // before the editor opens.
            api.signIn("42", "我");
            // Sets the body that LocalApi answers on the notify endpoint; null stands for a server
            // that does not answer.
            api.reply("video/notify", notify);
            recorded(index);
            TXUGCVideoEditActivity activity = open(index).get();
            ((EditText) activity.findViewById(R.id.ed_title)).setText("我的小视频");
            Thread.sleep(510);
            activity.findViewById(R.id.ll_send).performClick();
            final TextView send = (TextView) activity.findViewById(R.id.tv_recordedit_send);
            // Publishing is over once the send label reads the republish text; await polls until
            // it does.
            LocalApi.await(() -> "重新发布".equals(send.getText().toString()));
            return find(index);
        } finally {
            api.stop();
            // Stopping the local server and resetting the session in finally keeps a failed
            // publish from leaving later tests signed in.
            UserSession.reset();
        }
    }

    @Test
    public void aPublishWhoseNotifyFailsKeepsTheVideoToPublishAgain() throws Exception {
        // The upload goes through; the notify after it meets a server that is down.
        NativeVideo kept = publishWithNotify("1004", null);
        assertNotNull(kept);
        assertEquals(2, new Gson().toJsonTree(kept).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void aPublishWhoseNotifyIsRefusedKeepsTheVideoToPublishAgain() throws Exception {
        NativeVideo kept = publishWithNotify("1006", "{\"code\":400,\"message\":\"视频未上传\"}");
        assertNotNull(kept);
        assertEquals(2, new Gson().toJsonTree(kept).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void anUnknownVideoClosesTheEditor() {
        TXUGCVideoEditActivity activity = open("no-such-video").get();
        assertTrue(activity.isFinishing());
    }
}
