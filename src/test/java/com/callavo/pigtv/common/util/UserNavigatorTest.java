package com.callavo.pigtv.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.live.view.LiveWatchActivity;
import com.callavo.pigtv.portal.view.PortalActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A live cell opens the anchor's room; a name or avatar opens that user's page (one's own page without extras). */
@RunWith(RobolectricTestRunner.class)
public class UserNavigatorTest {

    @After
    public void logout() {
        UserSession.reset();
    }

    @Test
    public void liveCellEntersTheRoomWithItsStream() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo anchor = new UserInfo();
        anchor.setUid("1001");
        anchor.setDomain("live.example");
        anchor.setLivimage("http://img.example/1001.jpg");
        UserNavigator.openLiveRoom(anchor, activity);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveWatchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", ((UserInfo) started.getParcelableExtra("userInfo")).getUid());
        assertEquals("live.example", started.getStringExtra("liveDomin"));
        assertEquals("http://img.example/1001.jpg", started.getStringExtra("liveImg"));
    }

    @Test
    public void userPageCarriesTheUidExceptForOneself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.uid = "7";
        UserNavigator.openUserPage("1001", activity);
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("1001", ((UserInfo) other.getParcelableExtra("userInfo")).getUid());

        UserNavigator.openUserProfile("7", activity);
        Intent own = shadowOf(activity).getNextStartedActivity();
        assertTrue(own.getComponent().getClassName().endsWith("PortalActivity"));
        assertFalse(own.hasExtra("userInfo"));
    }
}
