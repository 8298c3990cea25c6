/*
 * Builds LoginActivity, marks the login source as QQ in the local data store and installs a
 * recording callback on the QqShareHelper singleton. It then passes three activity results
 * straight to the activity. The expected list checks which of these results the activity forwards
 * to the QQ sign-in, and in what order. The callback lives on the singleton, so tearDown releases
 * the helper.
 */
package com.callavo.pigtv.login.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.callavo.pigtv.common.LocalDataStore;
import com.callavo.pigtv.umeng.qq.QqShareHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The login sheet: the QQ client's answer, only under QQ's own request codes, reaches the QQ sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final List<String> answers = new ArrayList<>();

    @After
    public void tearDown() {
        QqShareHelper.getInstance().release();
    }

    @Test
    public void qqAnswersReachTheQqSignIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Set after the activity is built and before any result is delivered.
        LocalDataStore.getInstance().saveSource("qq");
        QqShareHelper.getInstance().setAuthCallback(new QqShareHelper.QqAuthCallback() {
            @Override
            public void onAuthSuccess(String accessToken, String openId, String errorMsg) {
                answers.add(accessToken + ":" + openId);
            }

            @Override
            public void onAuthFail() {
                answers.add("fail");
            }
        });
        // One intent with a token and an open id is reused for both OK results.
        Intent answer = new Intent().putExtra("access_token", "tok").putExtra("openid", "o1");
        activity.onActivityResult(10103, Activity.RESULT_OK, answer);
        activity.onActivityResult(11101, Activity.RESULT_OK, answer);
        // A cancelled result with no intent at all.
        activity.onActivityResult(10102, Activity.RESULT_CANCELED, null);
        // Three results go in and exactly two callbacks come out: a success carrying the token and
        // open id, then a failure.
        assertEquals("[tok:o1, fail]", answers.toString());
    }
}
