package com.callavo.pigtv.shortvideo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.dynamic.view.PublishShortVideoDynamicFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The preview of a recorded video shows its length in whole seconds and its size in MiB. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    private static PlaybackActivity recorded() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "preview.mp4");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[5500000]);
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "12900");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaybackActivity.class)
                .putExtra("filePath", file.getAbsolutePath());
        return Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheLengthAndSizeOfTheVideo() throws IOException {
        PlaybackActivity activity = recorded();

        assertEquals(KeyboardUtils.formatSeconds(12), ((TextView) activity.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("5.25M", ((TextView) activity.findViewById(R.id.tv_size)).getText().toString());
    }

    @Test
    public void nextOpensThePostPage() throws IOException {
        PlaybackActivity activity = recorded();

        activity.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getTopFragment() instanceof PublishShortVideoDynamicFragment);
        assertNotNull(activity.findViewById(R.id.et_publish_content));
    }
}
