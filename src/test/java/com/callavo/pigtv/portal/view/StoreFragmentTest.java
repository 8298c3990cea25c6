package com.callavo.pigtv.portal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.home.PageHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store: VIP, guard, seat and prop pages under their tabs; the "jump" code opens the seat page first. */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void opensOnTheJumpedTabAndEachTabShowsItsPage() {
        Intent intent = PageHost.intentFor(RuntimeEnvironment.getApplication(), StoreFragment.class).putExtra("jump", 3);
        PageHost host = Robolectric.buildActivity(PageHost.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = (ViewPager) host.findViewById(R.id.myLevelViewPager);
        assertEquals(2, pages.getCurrentItem());
        assertTrue(host.findViewById(R.id.ll_store_seat).isSelected());

        host.findViewById(R.id.ll_store_prop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pages.getCurrentItem());
        assertTrue(host.findViewById(R.id.ll_store_prop).isSelected());
        assertFalse(host.findViewById(R.id.ll_store_seat).isSelected());

        host.findViewById(R.id.ll_store_vip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pages.getCurrentItem());
    }
}
