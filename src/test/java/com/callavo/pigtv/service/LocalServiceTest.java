/*
 * Starts LocalService with a user signed in to both UserSession classes, clicks OK on the dialog
 * that the start shows, and checks that both sessions are emptied and LoginEntryActivity is
 * started.
 */
package com.callavo.pigtv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.login.view.LoginEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The service's kicked-out dialog: its re-login signs the user out before the login screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    @After
    public void tearDown() {
        // Both session holders are static, so each is reset here even when an assertion fails
        // before the service clears them.
        UserSession.reset();
        com.callavo.pigtv.level.UserSession.currentUser = null;
    }

    @Test
    public void reLoginAfterTheKickLeavesNoSignedInUser() {
        UserInfo user = new UserInfo();
        user.setToken("t42");
        UserSession.token = "t42";
        com.callavo.pigtv.level.UserSession.setCurrentUser(user);

        // Starting the service is what shows the dialog; getLatestDialog returns the most recently
        // shown one.
        Robolectric.buildService(LocalService.class).create().startCommand(0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        assertNull(com.callavo.pigtv.level.UserSession.currentUser);
        assertNull(UserSession.token);
        assertEquals(LoginEntryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
