/*
 * Drives the import screen in Robolectric. video() writes a two-byte file with a given duration,
 * and pick() answers the file chooser the screen starts on setup with that file's Uri. The tests
 * check that a long video goes to the editor as an imported entry and that a 10 s video is
 * refused. They also check that flinging the slice list comes to rest aligned on a slice.
 */
package com.callavo.pigtv.shortvideo.independentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Importing a video: it is cut to at most 30 s and handed to the editor; 10 s or less is refused. */
@RunWith(RobolectricTestRunner.class)
public class TXUGCVideoTrimActivityTest {

    /**
     * Only the registered duration matters; the two bytes just make the file exist.
     */
    private static Uri video(String name, String durationMs) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{7, 7});
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return Uri.fromFile(file);
    }

    private static TXUGCVideoTrimActivity pick(Uri uri) {
        TXUGCVideoTrimActivity activity = Robolectric.buildActivity(TXUGCVideoTrimActivity.class).setup().get();
        // The screen starts a chooser during setup; answering it with RESULT_OK and the Uri stands
        // for the user picking the file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        return activity;
    }

    @Test
    public void aLongVideoIsCutAndOpenedInTheEditor() throws IOException {
        // 40000 ms is over the 30 s limit, so the video has to be cut.
        TXUGCVideoTrimActivity activity = pick(video("long.mp4", "40000"));

        // onDone is called directly with a null argument.
        activity.onDone(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TXUGCVideoEditActivity.class.getName(), next.getComponent().getClassName());
        String index = next.getStringExtra("videoIndex");
        NativeVideo imported = null;
        for (NativeVideo v : VideoCachePrefs.getNativeVideos()) {
            if (index.equals(v.getVideoIndex())) {
                imported = v;
            }
        }
        assertNotNull(imported);
        // The import flag is the string "1".
        assertEquals("1", imported.getImportVideo());
        assertTrue(new File(imported.getNativeRecordPath()).isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoOfTenSecondsIsRefused() throws IOException {
        // Exactly 10000 ms is refused: only a duration over 10 s is accepted.
        TXUGCVideoTrimActivity activity = pick(video("short.mp4", "10000"));
        assertTrue(activity.isFinishing());
        assertEquals("导入的视频时长必须大于10秒", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSliceListFlungToItsEndStopsOnAWholeSlice() throws Exception {
        Uri uri = video("sixty.mp4", "60000");
        for (int i = 0; i < 14; i++) {
            // Frame times are in microseconds; the integer division comes before the
            // multiplication, so i = 1 gives 60000 / 14 = 4285 ms, that is 4285000 µs, and i = 13
            // gives 55714000 µs.
            ShadowMediaMetadataRetriever.addFrame(uri.getPath(), 60000L * i / 14 * 1000,
                    Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        }
        TXUGCVideoTrimActivity activity = pick(uri);
        RecyclerView slices = (RecyclerView) activity.findViewById(R.id.recyleview);
        // Waits up to 100 rounds for at least seven slices to be laid out.
        for (int i = 0; i < 100 && slices.getChildCount() < 7; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        // Frames come only as the clock is moved on, so a scroll that never settles cannot hold the test.
        ShadowChoreographer.setPaused(true);
        // Scrolls ten widths, well past the end of the list.
        slices.smoothScrollBy(10 * slices.getWidth(), 0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertEquals(RecyclerView.SCROLL_STATE_IDLE, slices.getScrollState());
        // With the scroll idle, a first child whose left edge is at 0 means the list stopped on a
        // whole slice.
        assertEquals(0, slices.getChildAt(0).getLeft());
    }
}
