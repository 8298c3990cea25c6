/*
 * Drives the recorded-video preview and the posting flow built on it. recorded() writes a
 * 5500000-byte file with a 12900 ms duration and opens the preview on it. The tests check the
 * shown length and size, that thumbnails still pending when the screen closes leave the frame list
 * empty, and that next opens the post fragment. The last test records through RecordVideoActivity,
 * posts through the preview against a LocalApi store and finds the post in the square. That test
 * checks that the stored video bytes match the recorded file and that the cover file was stored.
 */
package com.callavo.pigtv.shortvideo.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter;
import com.callavo.pigtv.dynamic.view.DynamicSquareFragment;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.dynamic.view.PublishShortVideoDynamicFragment;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.shortvideo.config.RecordConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * The preview of a recorded video shows its length in whole seconds and its size in MiB; next opens the
 * post page, which publishes the video with its cover as a post of the square.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    /**
     * The duration and size are chosen for the display checks: 12900 ms and 5500000 bytes.
     */
    private static ActivityController<PlaybackActivity> recorded() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[5500000]);
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12900");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("filePath", file.getAbsolutePath());
        return Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
    }

    @Test
    public void showsTheLengthAndSizeOfTheVideo() throws IOException {
        PlaybackActivity activity = recorded().get();

        // 12900 ms is shown as 12 whole seconds, so the fraction is cut off rather than rounded up
        // to 13.
        assertEquals(KeyboardUtils.formatSeconds(12), ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString());
        // 5500000 / 1048576 = 5.245..., shown to two decimals as 5.25.
        assertEquals("5.25M", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void closingTheScreenStopsTheThumbnailsThatAreStillToBeRead() throws IOException {
        List<Runnable> background = new ArrayList<>();
        // Background AsyncTask work is collected in the list instead of running, so the test
        // decides when the thumbnails are read.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ShadowMediaMetadataRetriever.addFrame(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "preview.mp4").getAbsolutePath(), 0, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        ActivityController<PlaybackActivity> preview = recorded();

        // The screen is destroyed before any collected thumbnail task has run.
        preview.pause().stop().destroy();
        for (Runnable task : background) {
            task.run();
        }
        // Runs whatever the finished tasks posted back to the main thread after the destroy.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ((RecyclerView) preview.get().findViewById(R.id.rv_frame)).getAdapter().getItemCount());
    }

    @Test
    public void nextOpensThePostPage() throws IOException {
        PlaybackActivity activity = recorded().get();

        activity.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The post page is a fragment pushed onto the preview activity, not a new activity.
        assertTrue(activity.getTopFragment() instanceof PublishShortVideoDynamicFragment);
        assertNotNull(activity.findViewById(R.id.et_publish_content));
    }

    @Test
    public void aRecordedVideoIsPostedWithItsCoverAndShowsInTheSquare() throws Exception {
        LocalApi api = new LocalApi();
        Store.User me = api.signIn("42", "我");
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        recorder.findViewById(R.id.record).performClick();
        // Moves the looper clock by exactly the configured minimum recording length before the
        // second tap stops recording.
        ShadowLooper.idleMainLooper(RecordConfig.videoMin, TimeUnit.MILLISECONDS);
        recorder.findViewById(R.id.record).performClick();
        ShadowLooper.idleMainLooper();
        // Joining the recorded parts produces the file at RECORD_FILE_PATH and starts the preview.
        recorder.findViewById(R.id.concat).performClick();
        ShadowLooper.idleMainLooper();
        // The device's decoder gives the recorded file's first frame.
        ShadowMediaMetadataRetriever.addFrame(RecordVideoActivity.RECORD_FILE_PATH, 0,
                Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        // The preview is built from the intent the recorder started, so it receives the file path
        // the recorder put in it.
        PlaybackActivity preview = Robolectric.buildActivity(PlaybackActivity.class,
                shadowOf(recorder).getNextStartedActivity()).setup().get();
        // Waits until at least one thumbnail reaches the frame list before moving on.
        LocalApi.await(() -> ((RecyclerView) preview.findViewById(R.id.rv_frame)).getAdapter().getItemCount() > 0);
        preview.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) preview.findViewById(R.id.et_publish_content)).setText("第一条视频");

        // The button drops a tap within half a second (of the wall clock) of the last one.
        Thread.sleep(510);
        preview.findViewById(R.id.bar_right).performClick();
        // The preview finishes once publishing has succeeded.
        LocalApi.await(preview::isFinishing);

        assertEquals("发布成功，已进入审核，审核通过显示！", ShadowToast.getTextOfLatestToast());
        // The newest post is the last one in the store's list.
        Store.Post post = api.store.posts.get(api.store.posts.size() - 1);
        assertEquals(me.uid + " 第一条视频", post.uid + " " + post.content);
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), DynamicSquareFragment.class)).setup().get();
        final DynamicSquareAdapter square = (DynamicSquareAdapter) ((RecyclerView) host.findViewById(R.id.rv_dynamic)).getAdapter();
        // Waits until the square has loaded more than one item and the first is the new post.
        LocalApi.await(() -> square.getItemCount() > 1 && square.getSquare(0).getId().equals(post.id));
        DynamicSquare shown = square.getSquare(0);
        assertEquals(DynamicSquare.TYPE_VIDEO, shown.getType());
        byte[] recorded = Files.readAllBytes(new File(RecordVideoActivity.RECORD_FILE_PATH).toPath());
        assertTrue(recorded.length > 0);
        // The key is the part of the URL after "/files/"; 7 is that prefix's length. The stored
        // bytes must equal the recorded file.
        assertArrayEquals(recorded, api.store.files.get(shown.getVideo().substring(shown.getVideo().indexOf("/files/") + 7)));
        // For the cover only the presence of a stored file is checked.
        assertTrue(api.store.files.containsKey(shown.getVideoCover().substring(shown.getVideoCover().indexOf("/files/") + 7)));
        api.stop();
        // Stops the local server and clears the session once the checks are done.
        UserSession.reset();
    }
}
