/*
 * Checks which entries AuthManagerView's menu dialog holds for a target user in room "9",
 * depending on the viewer's uid and identity. Each test first sets the static UserSession fields
 * for the viewer, then builds a fresh activity and opens the menu. It then reads the most recent
 * dialog Robolectric recorded.
 */
package com.callavo.pigtv.common.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The room menu for a user's card depends on who is looking: super manager, room owner or plain viewer. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerViewTest {

    /**
     * UserSession and the shown dialog are process-wide, so clearing both after each test keeps
     * one test's viewer and dialog out of the next.
     */
    @After
    public void logout() {
        DialogHelper.dismiss();
        UserSession.reset();
    }

    private Dialog showMenu(UserInfo target, String roomId) {
        // Each call builds its own set-up activity, so the two menus in the second test come from
        // separate activities.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        new AuthManagerView(activity, target, roomId).showMenuDialog();
        // Takes whatever dialog was shown last; if showMenuDialog showed none, the caller's
        // findViewById fails on null.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The target's uid "5" differs from both viewer uids used below, so no test opens the viewer's
     * own card.
     */
    private static UserInfo target(int manage) {
        UserInfo u = new UserInfo();
        u.setUid("5");
        u.setNickname("观众");
        u.setIdentity("2");
        u.setManage(manage);
        return u;
    }

    @Test
    public void superManagerInSomeoneElsesRoomGetsTheBanMenu() {
        // Viewer uid "7" in room "9" is not the room's owner; with identity "3" the ban entry is
        // expected.
        UserSession.uid = "7";
        UserSession.identity = "3";
        Dialog menu = showMenu(target(0), "9");
        assertNotNull(menu.findViewById(R.id.tv_auth_ban_terminal));
    }

    @Test
    public void superManagerInOwnRoomFallsBackToTheTargetsRights() {
        // Here the viewer's uid equals the room id "9", and with identity "3" the ban entry must
        // be absent while a target with manage 1 gets the room-manager entry.
        UserSession.uid = "9";
        UserSession.identity = "3";
        Dialog owner = showMenu(target(1), "9");
        assertNotNull(owner.findViewById(R.id.tv_auth_room_manager));
        assertNull(owner.findViewById(R.id.tv_auth_ban_terminal));

        // Same uid, lower identity, and a target with manage 0: the kick entry must be gone and
        // only the report entry remain.
        UserSession.identity = "2";
        Dialog viewer = showMenu(target(0), "9");
        assertNull(viewer.findViewById(R.id.tv_auth_kick_room));
        assertNotNull(viewer.findViewById(R.id.tv_auth_report));
    }
}
