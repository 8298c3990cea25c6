package com.callavo.pigtv.shortvideo.independentmodule.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.callavo.pigtv.R;
import com.callavo.pigtv.shortvideo.independentmodule.music.VideoCachePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The music library shows the local tab and then the music types cached by the short video home. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibraryActivityTest {

    @Test
    public void localTabComesFirstAndTheFirstCachedTypeOpens() {
        VideoCachePrefs.setMusicType("3,5,", "流行,摇滚,");

        MusicLibraryActivity activity = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.moretab_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("本地", pager.getAdapter().getPageTitle(0));
        assertEquals("摇滚", pager.getAdapter().getPageTitle(2));
        assertEquals(1, pager.getCurrentItem());
    }
}
