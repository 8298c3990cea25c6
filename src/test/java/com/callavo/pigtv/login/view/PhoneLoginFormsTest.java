/*
 * Builds PhoneNumberLoginActivity fresh for each test and moves between its forms by tapping the
 * same buttons a user would. The main looper is idled after each tap or edit so the form's
 * listeners can update its buttons. ready() treats a button as usable only when it is both
 * clickable and selected. Some rules are checked only when a button is tapped: the phone number
 * and the password length are validated then and reported by toast.
 */
package com.callavo.pigtv.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen's phone forms, reached as the user reaches them from LoginFragment: code login, password login and
 * setting a new password. Each button is usable only when its fields are complete.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFormsTest {

    private PhoneNumberLoginActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(PhoneNumberLoginActivity.class).setup().get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean ready(int id) {
        View view = activity.findViewById(id);
        return view.isClickable() && view.isSelected();
    }

    @Test
    public void codeLoginNeedsElevenDigitsForTheCodeAndACodeToLogIn() {
        tap(R.id.phoneNumberBtn);
        type(R.id.phoneNumber, "1380013800");
        // Ten digits leave the send-code button unclickable, and the eleventh digit enables it.
        assertFalse(activity.findViewById(R.id.sendBtn).isClickable());
        type(R.id.phoneNumber, "13800138000");
        assertTrue(activity.findViewById(R.id.sendBtn).isClickable());
        // A valid phone alone is not enough to log in; the code field must be filled too.
        assertFalse(ready(R.id.loginBtn));
        type(R.id.confirmationCode, "1234");
        assertTrue(ready(R.id.loginBtn));

        // Shortening the phone after the form was ready turns the login button off again.
        type(R.id.phoneNumber, "1380013800");
        assertFalse(ready(R.id.loginBtn));
        // The tap still produces the invalid phone toast.
        tap(R.id.loginBtn);
        assertEquals("您的手机号不合法！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordLoginChecksThePhoneThenThePasswordLength() {
        tap(R.id.IDBtn);
        type(R.id.mobilePhoneNumber, "1380013800");
        type(R.id.passWord, "12345");
        // Password login counts as ready with a 10 digit phone and a 5 character password, because
        // lengths are checked only on tap.
        assertTrue(ready(R.id.login));
        type(R.id.passWord, "");
        assertFalse(activity.findViewById(R.id.login).isClickable());
        type(R.id.passWord, "12345");
        tap(R.id.login);
        // The phone is checked before the password, so with both invalid only the phone message
        // shows.
        assertEquals("您的手机号不合法！", ShadowToast.getTextOfLatestToast());
        type(R.id.mobilePhoneNumber, "13800138000");
        tap(R.id.login);
        // With a valid phone, the 5 character password fails the 6 to 16 character rule.
        assertEquals("密码为6至16位！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPasswordNeedsPhoneCodeAndPassword() {
        tap(R.id.IDBtn);
        tap(R.id.tv_set_paw);
        type(R.id.mobilePhoneNumber, "13800138000");
        // The new-password form reuses the mobilePhoneNumber field, and 11 digits make its send
        // button ready.
        assertTrue(ready(R.id.sendBtn));
        assertFalse(ready(R.id.accomplish));
        type(R.id.confirmationCode, "1234");
        type(R.id.newPassWord, "123");
        // A 3 character new password still makes the button ready, since the length rule is
        // applied only on tap.
        assertTrue(ready(R.id.accomplish));
        tap(R.id.accomplish);
        assertEquals("密码为6至16位！", ShadowToast.getTextOfLatestToast());
    }
}
