/*
 * Starts LiveFinishActivity with a UserInfo and isFollow true in its intent, and checks that the
 * name, the id with its "ID:" prefix and the already-followed state are shown, with the add-follow
 * icon hidden.
 */
package com.callavo.pigtv.live.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The end screen of another user's show: that user's name and id, and whether the viewer follows them. */
@RunWith(RobolectricTestRunner.class)
public class LiveFinishActivityTest {

    @Test
    public void showsTheAnchorAndTheFollowStateFromTheIntent() {
        UserInfo anchor = new UserInfo();
        anchor.setUid("1001");
        anchor.setNickname("小猪");
        // isFollow true is what the follow checks below rely on: llFollow shows the has_follow
        // text and ivAddFollow is gone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveFinishActivity.class)
                .putExtra("userInfo", anchor)
                .putExtra("isFollow", true);

        LiveFinishActivity activity = Robolectric.buildActivity(LiveFinishActivity.class, intent).setup().get();

        assertEquals("小猪", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("ID:1001", ((TextView) activity.findViewById(R.id.tvUserId)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFollow).getVisibility());
        assertEquals(activity.getString(R.string.has_follow), ((TextView) activity.findViewById(R.id.tvFollow)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ivAddFollow).getVisibility());
    }
}
