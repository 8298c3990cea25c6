/*
 * Opens MusicLibraryActivity after writing music types into VideoCachePrefs, as the short video
 * home does, and checks its pages and the track list of one type's page. typePage finds a type's
 * page by its "MusicType" argument, the type id given to setMusicType. The two later tests start a
 * LocalApi before the activity opens so its track requests are answered, and stop it at the end.
 * The download test runs DownLoadMusicServer by hand from the intent the row started, then
 * compares the chosen file with the bytes served for the track.
 */
package com.callavo.pigtv.shortvideo.independentmodule.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.shortvideo.independentmodule.fragment.SVMusicTypeFragment;
import com.callavo.pigtv.shortvideo.independentmodule.music.MusicCache;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;
import com.callavo.pigtv.shortvideo.independentmodule.service.DownLoadMusicServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedLooper;

import backend.Store;

/**
 * The music library shows the local tab and then the music types cached by the short video home; a track
 * of the server's is downloaded from its row and chosen for the recording.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryActivityTest {

    @Test
    public void localTabComesFirstAndTheFirstCachedTypeOpens() {
        // Ids and names are comma lists with a trailing comma; two types plus the local tab make
        // three pages, with the second type, 摇滚, on page 2.
        VideoCachePrefs.setMusicType("3,5,", "流行,摇滚,");

        MusicLibraryActivity activity = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.moretab_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("本地", pager.getAdapter().getPageTitle(0));
        assertEquals("摇滚", pager.getAdapter().getPageTitle(2));
        // Page 1, the first cached type, is selected rather than the local tab.
        assertEquals(1, pager.getCurrentItem());
    }

    private static View typePage(MusicLibraryActivity library, String type) {
        for (Fragment page : library.getSupportFragmentManager().getFragments()) {
            // The argument holds the type id, such as "1", not its name.
            if (page instanceof SVMusicTypeFragment && type.equals(page.getArguments().getString("MusicType"))) {
                return page.getView();
            }
        }
        // Null when no page for that type has been added.
        return null;
    }

    @Test
    public void anEmptyLaterPageLeavesTheTracksWithNoEmptyNotice() throws Exception {
        final LocalApi api = new LocalApi();
        VideoCachePrefs.setMusicType("1,2,", "流行,轻音乐,");
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        // Type 1 is the first cached type, the page the library selects.
        View page = typePage(library, "1");
        final ListView list = (ListView) page.findViewById(R.id.listview);
        final View empty = page.findViewById(R.id.ns_emptyview);

        // The list's end shows, so the next page is asked for; the server has no more tracks.
        LocalApi.await(() -> String.valueOf(api.query("video/getmusictlistbytype")).contains("page=2")
                && api.answered("video/getmusictlistbytype").contains("\"data\":[]"));
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The answer is handled on the main looper; up to ten rounds of polling for 100 ms and
        // idling let it land, stopping early if the empty notice appears so a wrong notice is
        // still caught.
        for (int i = 0; i < 10 && empty.getVisibility() != View.VISIBLE; i++) {
            main.poll(100);
            main.idle();
        }

        // Page 1's two tracks stay listed and the empty notice stays hidden.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        api.stop();
    }

    @Test
    public void aTrackIsDownloadedFromItsRowAndChosen() throws Exception {
        LocalApi api = new LocalApi();
        // The store's first track is the one listed first.
        final Store.Music track = api.store.music.get(0);
        // As the short video home keeps the server's types.
        VideoCachePrefs.setMusicType("1,2,", "流行,轻音乐,");
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        final ListView list = (ListView) typePage(library, "1").findViewById(R.id.listview);
        // Two tracks shown means page 1's answer is in.
        LocalApi.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        // A fresh row view is built from the adapter; its status icon starts the download.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_musicStatus).performClick();
        // The host starts the service that the row asks for.
        Robolectric.buildService(DownLoadMusicServer.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Done once the track's id is in MusicCache's downloaded set.
        LocalApi.await(() -> MusicCache.downloadedMusicIds.contains(track.id));
        // Built again so the row reflects the downloaded state, in which the use button shows.
        TextView use = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_musicUse);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();

        ShadowActivity shadow = shadowOf(library);
        // Choosing a track sets result code 100 with the file path in "locationMusicPath".
        assertEquals(100, shadow.getResultCode());
        File chosen = new File(shadow.getResultIntent().getStringExtra("locationMusicPath"));
        // The served copy's URL is the API base with "api/" swapped for "music/", then the id and
        // ".wav"; the chosen file must hold the same bytes.
        try (InputStream served = new URL(api.baseUrl().replace("api/", "music/") + track.id + ".wav").openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(chosen.toPath()));
        }
        // The saved name is the id twice joined by an underscore, such as 7_7.wav for an id of 7.
        assertEquals(track.id + "_" + track.id + ".wav", chosen.getName());
        api.stop();
    }
}
