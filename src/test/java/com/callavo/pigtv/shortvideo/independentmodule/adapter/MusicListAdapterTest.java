/*
 * Checks the "use" button of a MusicListAdapter row. music() builds a MusicInfo from JSON and
 * row() binds it as the only item of an adapter hosted in a plain Activity. Whether the track's
 * local file exists decides between returning it as the activity result and dropping the track
 * from MusicCache.downloadedMusicIds.
 */
package com.callavo.pigtv.shortvideo.independentmodule.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.shortvideo.MusicInfo;
import com.callavo.pigtv.shortvideo.independentmodule.music.MusicCache;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.view.txugc.RecordPaths;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "Use" on a downloaded track hands its local file back to the recorder; a lost file is dropped. */
@RunWith(RobolectricTestRunner.class)
public class MusicListAdapterTest {

    /**
     * Builds the bean through Gson, so the fields are filled by their JSON names.
     */
    private static MusicInfo music(String id, String url) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"歌\",\"singer\":\"某人\",\"musicUrl\":\"" + url + "\"}",
                MusicInfo.class);
    }

    private static View row(Activity activity, MusicInfo info) {
        MusicListAdapter adapter = new MusicListAdapter(activity, Arrays.asList(info));
        // A null convertView makes the adapter inflate a new row.
        return adapter.getView(0, null, new FrameLayout(activity));
    }

    @Test
    public void usingADownloadedTrackReturnsItsFile() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The file is named by the id, an underscore and the last part of the URL, the same form
        // the download service writes.
        File file = new File(RecordPaths.musicDir, "12_song.mp3");
        file.getParentFile().mkdirs();
        file.createNewFile();
        MusicCache.downloadedMusicIds.add("12");

        row(activity, music("12", "http://music.example/a/song.mp3")).findViewById(R.id.tv_musicUse).performClick();

        // Result code 100 together with the "locationMusicPath" extra is the pair the editor reads
        // when a song is picked.
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(file.getPath(), shadowOf(activity).getResultIntent().getStringExtra("locationMusicPath"));
        assertTrue(activity.isFinishing());
        assertTrue(VideoCachePrefs.getUsedMusicIds().contains("12"));
    }

    @Test
    public void aLostFileIsForgottenAndNothingIsReturned() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The id is listed as downloaded, but no file is created for it.
        MusicCache.downloadedMusicIds.add("13");

        row(activity, music("13", "http://music.example/gone.mp3")).findViewById(R.id.tv_musicUse).performClick();

        assertFalse(activity.isFinishing());
        assertFalse(MusicCache.downloadedMusicIds.contains("13"));
    }
}
