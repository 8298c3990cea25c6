/*
 * Runs LoginEntryActivity against a LocalApi with a reply set for each path. One test calls
 * onAuthSuccess directly with a QQ token, another taps the QQ button and checks how a refusal is
 * handled. The last registers through the second pager page and follows the screens that come
 * after it. Every wait polls the UI until the expected screen or text appears, because the answers
 * are handled away from the test's own flow.
 */
package com.callavo.pigtv.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.ui.activity.MainTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The entry screen against the API on this machine: a QQ token signs a returning user in and opens the main tabs;
 * registering a new user leads to completing the profile and then to the recommended anchors.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginServerTest {

    private LocalApi api;
    private LoginEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        activity = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
        LocalDataStore.getInstance().saveUserSession();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQqTokenSignsAReturningUserIn() throws Exception {
        api.reply("auth/loginThird", "{\"code\":200,\"data\":{\"uid\":\"11\",\"token\":\"t11\"}}");
        // Called directly, the way a QQ callback would call it; the empty string is the error
        // message argument.
        activity.onAuthSuccess("qqtoken", "openid1", "");
        LocalApi.await(() -> activity.isFinishing());
        assertEquals("11", UserSession.currentUser.getUid());
        assertEquals(MainTabsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The token and open id reach the server as form fields.
        assertTrue(api.query("auth/loginThird").contains("access_token=qqtoken&openid=openid1"));
    }

    @Test
    public void aRefusedQqSignInClosesItsProgressDialog() throws Exception {
        api.reply("auth/loginThird", "{\"code\":403,\"message\":\"账号已冻结\"}");
        activity.findViewById(R.id.qqBtn).performClick();
        LocalApi.await(() -> "账号已冻结".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal toast shows the server's message, and the progress dialog opened for the
        // request is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNewUserCompletesTheProfileThenSeesTheRecommendedAnchors() throws Exception {
        // newUser set to 1 marks a new account, which sends the screen to profile editing rather
        // than to the main tabs.
        api.reply("auth/regist", "{\"code\":200,\"data\":{\"uid\":\"12\",\"token\":\"t12\",\"newUser\":\"1\"}}");
        // The profile data the editing page shows; its nickname is what the wait below looks for.
        api.reply("user/userdata/v1", "{\"code\":200,\"data\":{\"uid\":\"12\",\"nickname\":\"新猪\",\"sex\":true}}");
        // Two recommended anchors, so the list adapter is expected to hold exactly two rows.
        api.reply("room/getrecommend", "{\"code\":200,\"data\":{\"recommend\":["
                + "{\"uid\":\"21\",\"nickname\":\"主播甲\"},{\"uid\":\"22\",\"nickname\":\"主播乙\"}]}}");
        activity.findViewById(R.id.otherLogin).performClick();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Index 1 is the register page.
        android.view.View page = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        ((TextView) page.findViewById(R.id.mobilePhoneNumber)).setText("13800138000");
        ((TextView) page.findViewById(R.id.confirmationCode)).setText("1234");
        ((TextView) page.findViewById(R.id.passWord)).setText("secret1");
        page.findViewById(R.id.next).performClick();

        // Waits for both the fragment and the loaded nickname, since the profile request is
        // answered after the fragment appears.
        LocalApi.await(() -> activity.getTopFragment() instanceof EditUserInfoFragment
                && "新猪".equals(((TextView) activity.findViewById(R.id.userNickName)).getText().toString()));
        assertTrue(api.query("auth/regist").contains("mobile=13800138000"));

        // Entering from the profile page moves on to the recommendation list.
        activity.findViewById(R.id.enter).performClick();
        LocalApi.await(() -> activity.getTopFragment() instanceof RecommentFragment
                && ((android.widget.ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 2);
    }
}
