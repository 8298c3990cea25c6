package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.callavo.pigtv.R;
import com.callavo.pigtv.base.activity.BaseActivity;
import com.callavo.pigtv.bean.AnchorTag;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.net.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The home page: fixed tabs, then one per anchor tag the server sent; the search button opens search. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** Test host: shows the home page in the activity's page container, as the main tabs do. */
    public static class Host extends BaseActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.activity_msg;
        }

        @Override
        protected void initPageData(Bundle savedInstanceState) {
            startFragmentForCode(HomeFragment.class, null, false, 0);
        }
    }

    @Before
    public void setUp() {
        // Every page loads from the API: nothing answers on this closed port.
        Api.LOCAL_DEBUG = true;
        Api.DEBUG_BASE_HOST = "http://127.0.0.1:1/";
        AppConfig.anchorTags = new ArrayList<>();
        AppConfig.anchorTags.add(new Gson().fromJson("{\"tid\":5,\"tname\":\"颜值\"}", AnchorTag.class));
    }

    @After
    public void tearDown() {
        AppConfig.anchorTags = null;
        UserSession.token = null;
    }

    @Test
    public void showsTheFixedTabsThenTheServerTagsAndOpensOnHot() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = (TabLayout) host.findViewById(R.id.trackTabView);
        String[] titles = {"关注", "热门", "附近", "颜值"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals(1, tabs.getSelectedTabPosition());
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager);
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theSearchButtonOpensSearchForASignedInUser() {
        UserSession.token = "t";
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        host.findViewById(R.id.bar_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getTopFragment() instanceof SearchFragment);
    }
}
