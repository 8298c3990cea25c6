package com.callavo.pigtv.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.response.BaseConfResponse;
import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.service.GiftService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher shows the splash, starts the gift service and, with no ad stored, goes on to the main tabs after 2 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void pointTheApiAtThisMachine() {
        Api.LOCAL_DEBUG = true;
        Api.DEBUG_BASE_HOST = "http://127.0.0.1:9/api/";
        Api.DEBUG_IM_HOST = "http://127.0.0.1:9/";
    }

    @Test
    public void withoutAnAdTheSplashOpensTheMainTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without an ad, skip is hidden from the start.
        assertEquals(View.GONE, splash.findViewById(R.id.btn_skip).getVisibility());
        Intent service = shadowOf(splash).getNextStartedService();
        assertEquals(GiftService.class.getName(), service.getComponent().getClassName());

        // 2100 ms leaves 100 ms of margin over the splash's 2 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipTappedTwiceOverTheAdOpensTheMainTabsOnce() {
        // OpenScreen is a non-static inner class, so creating it needs a BaseConfResponse
        // instance.
        BaseConfResponse.OpenScreen ad = new BaseConfResponse().new OpenScreen();
        ad.setPicUrl("http://127.0.0.1:9/splash.png");
        ad.setEndShow(Long.MAX_VALUE);
        // Saved before the build so the splash finds the ad when it starts.
        ConfigSpHelper.getInstance().saveOpenScreen(ad);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash has read the ad; the stored config is left as the other tests expect it.
        ad.setPicUrl("");
        ConfigSpHelper.getInstance().saveOpenScreen(ad);
        // After the same 2.1 s as the first test, skip is expected to be visible this time because
        // an ad was stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        View skip = splash.findViewById(R.id.btn_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());

        skip.performClick();
        // The second tap comes with no idling in between and must not start a second activity.
        skip.performClick();

        assertEquals(MainTabsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns from Robolectric's queue, so null
        // here means only one start was recorded.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
