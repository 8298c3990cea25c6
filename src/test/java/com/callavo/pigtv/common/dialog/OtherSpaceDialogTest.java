/*
 * Two checks around the user card shown in a room. OtherSpaceDialog's builder must fill the name
 * and a shortened credit total from a UserInfo. UserInfoRequest.requestUserInfoInRoom must report
 * a failed answer through the callback's error method. The second test runs against LocalApi and
 * clears the signed-in session afterwards.
 */
package com.callavo.pigtv.common.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.net.UserInfoRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** Tapping a user in a room shows their card with the name and the abbreviated credit total. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class OtherSpaceDialogTest {

    @Test
    public void cardShowsNameAndAbbreviatedCredit() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setUid("5");
        user.setNickname("小猪");
        user.setCreditTotal("123456 ");
        user.setFans("3");
        user.setWealth("7");
        user.setUserLevel("1");
        user.setAnchorLevel("1");
        Dialog card = new OtherSpaceDialog.OtherSpaceDialogBuilder(activity).setUserInfo(user).create();
        // Idles the main looper so that work the dialog posts while building has run before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("小猪", ((TextView) card.findViewById(R.id.otherNickname)).getText().toString());
        // "123456 " with its trailing space is expected as 12.35万: 123456 / 10000 = 12.3456, shown
        // to two decimals.
        assertEquals("12.35万", ((TextView) card.findViewById(R.id.tvTotalCredit)).getText().toString());
    }

    @Test
    public void aFailedRefreshOfTheCardReachesTheCallback() throws Exception {
        LocalApi api = new LocalApi();
        try {
            // Signs in as uid 42 and gives null as the reply for the room user-info path, so the
            // request fails.
            api.signIn("42", 0);
            api.reply("room/userinfoinroom", null);
            // Each callback stores a different kind of value (the entity, an int code or a
            // message), and await polls until one is set.
            final AtomicReference<Object> result = new AtomicReference<>();
            UserInfoRequest.requestUserInfoInRoom("5", "9", new UserInfoRequest.CallBack() {
                @Override
                public void success(Object entity) {
                    result.set(entity);
                }

                @Override
                public void error(int code) {
                    result.set(code);
                }

                @Override
                public void neterror(int errcode, String message) {
                    result.set(message);
                }
            });
            LocalApi.await(() -> result.get() != null);
            // 199 must arrive as an Integer code from error; neterror would have stored a String
            // message instead.
            assertEquals(199, result.get());
        } finally {
            api.stop();
            UserSession.reset();
        }
    }
}
