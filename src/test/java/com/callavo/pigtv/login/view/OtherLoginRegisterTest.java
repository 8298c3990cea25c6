/*
 * Opens LoginEntryActivity in Robolectric and reaches the register page through the otherLogin
 * button and the second ViewPager page, then drives it by typing into its fields and clicking.
 * Each step idles the main looper, so text watchers and posted work settle before any assertion.
 * Tests that use the network start a LocalApi, set its reply for each path, wait on its recorded
 * queries or on the UI, and stop it in a finally block. Several tests close the screen while a
 * request is still pending and pass as long as the late answer is handled without throwing.
 */
package com.callavo.pigtv.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.ui.widget.TabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * "Other login" on the entry screen opens the login and register pages side by side; the tabs follow the pages, and
 * the register page's next button waits for an 11 digit phone, a code and a password of at least 6 characters.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginRegisterTest {

    private static void idle() {
        // Runs the tasks already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
        // Idling after each edit lets the page's listeners recompute the next button's state.
        idle();
    }

    /** The register page of "other login", shown. */
    private static View registerPage(LoginEntryActivity activity) {
        activity.findViewById(R.id.otherLogin).performClick();
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Index 1 is the second of the two pages, the register page used throughout these tests.
        pager.setCurrentItem(1);
        idle();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
    }

    /** Fills the register page and sends it. */
    private static void register(View page) {
        type(page, R.id.mobilePhoneNumber, "13800138000");
        type(page, R.id.confirmationCode, "1234");
        // Values chosen to pass every form rule: 11 digits, a code and a 7 character password.
        type(page, R.id.passWord, "secret1");
        page.findViewById(R.id.next).performClick();
    }

    @Test
    public void registerPageEnablesNextOnlyForACompleteForm() {
        LoginEntryActivity activity = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
        activity.findViewById(R.id.otherLogin).performClick();
        idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        idle();
        // The tab view follows the pager, so selecting page 1 moves currentIndex to 1.
        assertEquals(1, ((TabView) activity.findViewById(R.id.tabView)).currentIndex);

        Fragment register = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
        View page = register.getView();
        View next = page.findViewById(R.id.next);
        type(page, R.id.mobilePhoneNumber, "13800138000");
        type(page, R.id.confirmationCode, "1234");
        // Five characters is one short of the minimum of six, so next stays unclickable.
        type(page, R.id.passWord, "12345");
        assertFalse(next.isClickable());
        type(page, R.id.passWord, "123456");
        // Six characters meet the minimum, and a usable next button is both clickable and
        // selected.
        assertTrue(next.isClickable() && next.isSelected());
        // Dropping one digit leaves a 10 digit phone, which disables next again.
        type(page, R.id.mobilePhoneNumber, "1380013800");
        assertFalse(next.isClickable());
    }

    @Test
    public void theCodeCountdownGoesOnAfterThePageIsLeftAndReturnedTo() throws Exception {
        LocalApi api = new LocalApi();
        try {
            LoginEntryActivity activity = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
            activity.findViewById(R.id.otherLogin).performClick();
            idle();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
            pager.setCurrentItem(1);
            idle();
            Fragment register = (Fragment) pager.getAdapter().instantiateItem(pager, 1);
            type(register.getView(), R.id.mobilePhoneNumber, "13800138000");
            register.getView().findViewById(R.id.sendBtn).performClick();
            // Waits until the code request reaches the local API; its query stays null until then.
            LocalApi.await(() -> api.query("auth/sendcode") != null);
            // Advancing the clock three seconds puts the countdown partway through before the page
            // is left.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

            // Opening the license page and then going back leaves the register page and returns to
            // it.
            register.getView().findViewById(R.id.aboutAppLicense).performClick();
            idle();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            TextView send = (TextView) register.getView().findViewById(R.id.sendBtn);
            // Five seconds after sending, the button is still disabled and its text ends with the
            // countdown suffix.
            assertFalse(send.isEnabled());
            assertTrue(send.getText().toString().endsWith("秒后重发"));
            // Sixty more seconds bring the total to 65, past the countdown, so the button is
            // enabled again and shows its send text.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertTrue(send.isEnabled());
            assertEquals("发送验证码", send.getText().toString());
        } finally {
            api.stop();
        }
    }

    @Test
    public void aRegistrationAnsweredOrFailedAfterTheScreenIsClosedOnlyClosesItsProgress() throws Exception {
        LocalApi api = new LocalApi();
        try {
            // An answer, then a failure (no answer), each coming after the screen is closed.
            for (String answer : new String[] {"{\"code\":200,\"data\":{\"uid\":\"12\",\"token\":\"t12\"}}", null}) {
                api.reply("auth/regist", answer);
                ActivityController<LoginEntryActivity> screen = Robolectric.buildActivity(LoginEntryActivity.class).setup();
                register(registerPage(screen.get()));
                // The screen is destroyed while the registration request is still pending.
                screen.pause().stop().destroy();
                // The wait ends only once the progress dialog is dismissed, even though the screen
                // is already gone.
                LocalApi.await(() -> !ShadowDialog.getLatestDialog().isShowing());
            }
        } finally {
            api.stop();
        }
    }

    @Test
    public void aRefusedCodeRequestSaysWhyAndTheCodeCanBeSentAgain() throws Exception {
        LocalApi api = new LocalApi();
        try {
            // A refused request, code 400 with a message the page must show as a toast.
            api.reply("auth/sendcode", "{\"code\":400,\"message\":\"该手机号已注册\"}");
            View page = registerPage(Robolectric.buildActivity(LoginEntryActivity.class).setup().get());
            type(page, R.id.mobilePhoneNumber, "13800138000");
            page.findViewById(R.id.sendBtn).performClick();
            LocalApi.await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
            TextView send = (TextView) page.findViewById(R.id.sendBtn);
            // After a refusal the send button is enabled again and shows its original text, with
            // no countdown started.
            assertTrue(send.isEnabled());
            assertEquals("发送验证码", send.getText().toString());
        } finally {
            api.stop();
        }
    }

    @Test
    public void aCodeRequestFailedAfterTheScreenIsClosedIsDropped() throws Exception {
        LocalApi api = new LocalApi();
        try {
            // No reply is set, so the code request fails.
            api.reply("auth/sendcode", null);
            ActivityController<LoginEntryActivity> screen = Robolectric.buildActivity(LoginEntryActivity.class).setup();
            View page = registerPage(screen.get());
            type(page, R.id.mobilePhoneNumber, "13800138000");
            page.findViewById(R.id.sendBtn).performClick();
            // The screen is destroyed before the failure can arrive.
            screen.pause().stop().destroy();
            LocalApi.await(() -> api.query("auth/sendcode") != null);
            // The failure reaches the main looper a moment after the server's answer.
            Thread.sleep(500);
            // The test passes if running the late failure on the main looper does not throw.
            idle();
        } finally {
            api.stop();
        }
    }
}
