/*
 * Runs PhoneNumberLoginActivity against a LocalApi whose replies and store each test sets up
 * first. It then taps through each login form and waits on toasts or on the activity finishing.
 * assertOpensMainTabsAs checks the three effects of a successful login together: the activity
 * finishes, UserSession holds the expected uid, and the next started activity is MainTabsActivity.
 * Tests also read the recorded query strings to check what the app sent.
 */
package com.callavo.pigtv.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.common.util.KeyboardUtils;
import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.level.UserSession;
import com.callavo.pigtv.ui.activity.MainTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import backend.Store;

/**
 * The login page against the API on this machine: by code, by password, after setting a new password and through a
 * platform's sign-in. A 200 answer makes its user the current one and opens the main tabs; any other code shows the
 * server's message.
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
        LocalDataStore.getInstance().saveUserSession();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike tap, typing here does not idle the looper; the tap that follows does.
     */
    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private void assertOpensMainTabsAs(String uid) throws InterruptedException {
        // The wait ends when the activity finishes, which happens only after the server's answer
        // has been handled.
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
        // A refused code comes first, and the activity must stay open.
        api.reply("auth/logincode", "{\"code\":1100,\"message\":\"验证码错误\"}");
        tap(R.id.loginBtn);
        LocalApi.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        api.reply("auth/logincode", "{\"code\":200,\"data\":{\"uid\":\"7\",\"nickname\":\"小猪\",\"token\":\"t7\"}}");
        tap(R.id.loginBtn);
        assertOpensMainTabsAs("7");
        // The request carries the typed phone and code as form fields, in this order.
        assertTrue(api.query("auth/logincode").contains("mobile=13800138000&code=1234"));
    }

    @Test
    public void aPasswordAccountLogsInWithItsPasswordAndIsRefusedWithAnother() throws Exception {
        // An account in the local store with a phone number and a password kept in
        // KeyboardUtils.encode form.
        Store.User user = api.store.user("2001", "看客");
        user.phone = "13900139000";
        api.store.passwords.put(user.uid, KeyboardUtils.encode("secret123"));
        tap(R.id.IDBtn);
        type(R.id.mobilePhoneNumber, user.phone);
        // Differs from the stored password only in its last character.
        type(R.id.passWord, "secret124");
        tap(R.id.login);
        LocalApi.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        type(R.id.passWord, "secret123");
        tap(R.id.login);
        assertOpensMainTabsAs(user.uid);
        // The session takes its token from the store's user.
        assertEquals(user.token, UserSession.currentUser.getToken());
        // The recorded login query must not contain the text pword.
        assertFalse(api.query("auth/login").contains("pword"));
    }

    @Test
    public void theResetPasswordIsTheOneThatLogsInNext() throws Exception {
        Store.User user = api.store.user("2001", "看客");
        user.phone = "13900139000";
        api.store.passwords.put(user.uid, KeyboardUtils.encode("secret123"));
        tap(R.id.IDBtn);
        tap(R.id.tv_set_paw);
        type(R.id.mobilePhoneNumber, user.phone);
        tap(R.id.sendBtn);
        // The send tap makes the local store issue a code for the phone, and the test reads it
        // back from there.
        LocalApi.await(() -> api.store.codes.containsKey(user.phone));
        String code = api.store.codes.get(user.phone);
        // Picks a wrong code that is sure to differ from the issued one.
        type(R.id.confirmationCode, code.equals("000000") ? "111111" : "000000");
        type(R.id.newPassWord, "newpass1");
        tap(R.id.accomplish);
        LocalApi.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        type(R.id.confirmationCode, code);
        tap(R.id.accomplish);
        assertOpensMainTabsAs(user.uid);
        // The store now holds the encoded new password in place of the old one.
        assertEquals(KeyboardUtils.encode("newpass1"), api.store.passwords.get(user.uid));
        assertFalse(api.query("auth/resetpword").contains("pword"));
    }

    /** Each platform's sign-in signs a new user up; the same platform signs that user in again. */
    @Test
    public void eachPlatformSignsUpOnceThenSignsTheSameUserIn() throws Exception {
        List<String> uids = new ArrayList<>();
        // WeiXin appears twice, so the fourth pass repeats the first platform.
        for (int button : new int[]{R.id.weiXinBtn, R.id.qqBtn, R.id.sinaBtn, R.id.weiXinBtn}) {
            // A new activity for each pass, since the previous one has finished.
            activity = Robolectric.buildActivity(PhoneNumberLoginActivity.class).setup().get();
            tap(button);
            LocalApi.await(() -> activity.isFinishing());
            assertEquals(MainTabsActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            uids.add(UserSession.currentUser.getUid());
        }
        // Expects three distinct uids for three platforms, the repeat pass yielding the first
        // pass's uid, and one stored platform id per platform.
        assertEquals(3, new HashSet<>(uids).size());
        assertEquals(uids.get(0), uids.get(3));
        assertEquals(3, api.store.platformIds.size());
    }
}
