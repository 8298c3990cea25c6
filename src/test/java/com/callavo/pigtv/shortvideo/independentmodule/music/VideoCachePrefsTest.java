/*
 * Checks the stored local video list through VideoCachePrefs, where entries are keyed by
 * videoIndex. Adding an index again replaces the old entry and moves it to the end, and removing
 * matches by index alone.
 */
package com.callavo.pigtv.shortvideo.independentmodule.music;

import static org.junit.Assert.assertEquals;

import com.callavo.pigtv.bean.shortvideo.NativeVideo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local video list keeps one entry per videoIndex; saving it again moves it to the end. */
@RunWith(RobolectricTestRunner.class)
public class VideoCachePrefsTest {

    private static NativeVideo video(String index, String path) {
        NativeVideo video = new NativeVideo();
        video.setVideoIndex(index);
        video.setNativeRecordPath(path);
        return video;
    }

    @Test
    public void reAddingAVideoReplacesItAtTheEnd() {
        // Clears the list so the counts below start from an empty list.
        VideoCachePrefs.clearNativeVideos();
        VideoCachePrefs.addNativeVideo(video("1", "/a"));
        VideoCachePrefs.addNativeVideo(video("2", "/b"));
        VideoCachePrefs.addNativeVideo(video("1", "/c"));

        List<NativeVideo> videos = VideoCachePrefs.getNativeVideos();
        assertEquals(2, videos.size());
        // After "1" is added again, "2" comes first and the new "1" last, with its new path "/c".
        assertEquals("2", videos.get(0).getVideoIndex());
        assertEquals("/c", videos.get(1).getNativeRecordPath());

        // The entry to remove has a null path, so matching uses only the index.
        VideoCachePrefs.removeNativeVideo(video("2", null));
        assertEquals(1, VideoCachePrefs.getNativeVideos().size());
    }
}
