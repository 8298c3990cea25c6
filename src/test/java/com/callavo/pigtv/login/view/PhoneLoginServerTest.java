package com.callavo.pigtv.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.ui.activity.MainTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone logins against the API on this machine: by code, by password and after setting a new password. A 200
 * answer makes its user the current one and opens the main tabs; any other code shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginServerTest {

    private LocalApi api;
    private PhoneNumberLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        activity = Robolectric.buildActivity(PhoneNumberLoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void assertOpensMainTabsAs(String uid) throws InterruptedException {
        LocalApi.await(() -> activity.isFinishing());
        assertEquals(uid, UserSession.currentUser.getUid());
        assertEquals(MainTabsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeLoginSignsTheUserInAndARefusedCodeStays() throws Exception {
        tap(R.id.phoneNumberBtn);
        type(R.id.phoneNumber, "13800138000");
        type(R.id.confirmationCode, "1234");
        api.reply("auth/logincode", "{\"code\":1100,\"message\":\"验证码错误\"}");
        tap(R.id.loginBtn);
        LocalApi.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        api.reply("auth/logincode", "{\"code\":200,\"data\":{\"uid\":\"7\",\"nickname\":\"小猪\",\"token\":\"t7\"}}");
        tap(R.id.loginBtn);
        assertOpensMainTabsAs("7");
        assertTrue(api.query("auth/logincode").contains("mobile=13800138000&code=1234"));
    }

    @Test
    public void passwordLoginSignsTheUserIn() throws Exception {
        api.reply("auth/login", "{\"code\":200,\"data\":{\"uid\":\"8\",\"token\":\"t8\"}}");
        tap(R.id.IDBtn);
        type(R.id.mobilePhoneNumber, "13800138000");
        type(R.id.passWord, "secret1");
        tap(R.id.login);
        assertOpensMainTabsAs("8");
        assertFalse(api.query("auth/login").contains("secret1"));
    }

    @Test
    public void aNewPasswordSignsTheUserIn() throws Exception {
        api.reply("auth/resetpword", "{\"code\":200,\"data\":{\"uid\":\"9\",\"token\":\"t9\"}}");
        tap(R.id.IDBtn);
        tap(R.id.tv_set_paw);
        type(R.id.mobilePhoneNumber, "13800138000");
        type(R.id.confirmationCode, "1234");
        type(R.id.newPassWord, "secret1");
        tap(R.id.accomplish);
        assertOpensMainTabsAs("9");
    }
}
