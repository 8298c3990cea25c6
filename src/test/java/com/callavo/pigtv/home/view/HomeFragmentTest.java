/*
 * Robolectric tests that open HomeFragment in PageHost after seeding AppConfig.anchorTags with one
 * tag, so the tab bar should show the three fixed tabs followed by that tag. The open helper idles
 * the main looper after setup so that posted tab and pager work is done before the assertions.
 * tearDown clears the static tag list and the token so they do not reach later tests.
 */
package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.bean.AnchorTag;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.home.PageHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The home page: fixed tabs, then one per anchor tag the server sent; the search button opens search. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private LocalApi api;

    private static PageHost open() {
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), HomeFragment.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        AppConfig.anchorTags = new ArrayList<>();
        // One tag parsed from JSON, tid 5 named 颜值, becomes the fourth tab.
        AppConfig.anchorTags.add(new Gson().fromJson("{\"tid\":5,\"tname\":\"颜值\"}", AnchorTag.class));
    }

    @After
    public void tearDown() {
        api.stop();
        AppConfig.anchorTags = null;
        UserSession.token = null;
    }

    @Test
    public void showsTheFixedTabsThenTheServerTagsAndOpensOnHot() {
        PageHost host = open();

        TabLayout tabs = (TabLayout) host.findViewById(R.id.trackTabView);
        String[] titles = {"关注", "热门", "附近", "颜值"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // Index 1, the 热门 tab, is selected at start, and the pager's current page matches it.
        assertEquals(1, tabs.getSelectedTabPosition());
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager);
        // The pager has one page per tab, four in all.
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theSearchButtonOpensSearchForASignedInUser() {
        // A token makes the user signed in, which the search button requires before it opens
        // search.
        UserSession.token = "t";
        PageHost host = open();

        host.findViewById(R.id.bar_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Search opens as a fragment on the same host rather than as a new activity.
        assertTrue(host.getTopFragment() instanceof SearchFragment);
    }
}
