/*
 * Drives the LoginManager singleton through a Weibo authorization on a Robolectric activity, then
 * feeds it activity results by hand and records each callback in a shared list. authorize() must
 * run first. It installs the callback, starts the login and drains the main looper before any
 * result is passed in. Both tests share the singleton, so tearDown releases it after each one.
 */
package com.callavo.pigtv.login.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.callavo.pigtv.common.util.ConfigSpHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Weibo sign-in (WeiboVerifiedFragment, LoginEntryActivity): the SSO answer becomes a saved token handed to the
 * screen; an answer without a valid session, or none, cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        LoginManager.getInstance().release();
    }

    private LoginManager authorize() {
        LoginManager manager = LoginManager.getInstance();
        manager.setAuthCallback(new LoginManager.WeiboAuthCallback() {
            @Override
            public void onComplete(Oauth2AccessToken accessToken) {
                // Joins uid and token so one string checks both fields of the token that is handed
                // on.
                results.add(accessToken.getUid() + ":" + accessToken.getToken());
            }

            @Override
            public void cancel() {
                results.add("cancel");
            }
        });
        manager.login(Robolectric.buildActivity(Activity.class).setup().get());
        // Idling the looper runs whatever login() posted to the main thread before the test sends
        // its own results.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    @Test
    public void aValidAnswerIsSavedAndHandedOnAndAnEmptyOneCancels() {
        LoginManager manager = authorize();
        manager.onActivityResult(32973, Activity.RESULT_OK, new Intent()
                .putExtra("uid", "1001").putExtra("access_token", "tok").putExtra("expires_in", "3600"));
        // This answer carries a code but no uid or access token, so it is expected to cancel.
        manager.onActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("code", "abc"));
        // the first answer is the sign-in stand-in's own
        assertEquals("[1001:tok, cancel]", results.subList(1, results.size()).toString());
        // The valid answer's token is also kept in ConfigSpHelper, not only passed to the
        // callback.
        assertEquals("tok", ConfigSpHelper.getInstance().getSinaToken().getToken());

        manager.logout();
        // After logout the stored Weibo token reads back as an empty string.
        assertEquals("", ConfigSpHelper.getInstance().getSinaToken().getToken());
    }

    @Test
    public void afterTheLoginFinishesNoLateAnswerArrives() {
        LoginManager manager = authorize();
        manager.finishLogin();
        // A result sent after finishLogin must produce no callback, so the only entry left is the
        // one from authorize().
        manager.onActivityResult(32973, Activity.RESULT_OK, new Intent().putExtra("access_token", "tok"));
        assertEquals(1, results.size());
    }
}
