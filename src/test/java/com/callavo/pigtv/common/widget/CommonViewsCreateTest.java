/*
 * Builds common dialogs, an adapter and a header widget directly against a plain set-up activity
 * and reads back what they bind. IdentityDialog and UploadDialog go through their builders.
 * IdentityUploadAdapter is driven by calling its create and bind methods by hand, with no
 * RecyclerView attached. SupportRankHeadViewView is fed a three-user list. Every assertion finds a
 * bound view by id and compares its text, visibility or drawable.
 */
package com.callavo.pigtv.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.adapter.IdentityUploadAdapter;
import com.callavo.pigtv.common.dialog.IdentityDialog;
import com.callavo.pigtv.common.dialog.UploadDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Dialogs, adapters and widgets of the common part are built from their layouts and show what they bind. */
@RunWith(RobolectricTestRunner.class)
public class CommonViewsCreateTest {

    /**
     * Recreated before every test, so no view state carries over between tests.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void dialogsShowTheirText() {
        IdentityDialog.Builder identity = new IdentityDialog.Builder(activity)
                .setTitle("实名认证").setMessage("请先完成认证");
        // The dialog is shown before its views are looked up by id.
        IdentityDialog dialog = identity.build();
        dialog.show();
        assertEquals("实名认证", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("请先完成认证", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The upload dialog is only created and shown; this part passes as long as neither call
        // throws.
        UploadDialog.Builder upload = new UploadDialog.Builder(activity);
        upload.create();
        upload.show();
    }

    @Test
    public void uploadSlotsAreLabelledByPosition() {
        IdentityUploadAdapter adapter = new IdentityUploadAdapter(activity);
        FrameLayout parent = new FrameLayout(activity);
        // View type 0 is passed explicitly, since no RecyclerView asks the adapter for a type
        // here.
        IdentityUploadAdapter.UploadViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        // Position 1 is the second slot, and its expected label names the back of the document, so
        // the slot's position chooses its label.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("证件反面", holder.statusText.getText().toString());
        assertEquals(View.VISIBLE, holder.uploadLayout.getVisibility());
    }

    @Test
    public void supporterHeaderShowsTheTopThree() {
        SupportRankHeadViewView header = new SupportRankHeadViewView(activity);
        UserInfo first = user("甲", true);
        UserInfo second = user("乙", false);
        UserInfo third = user("丙", true);
        // List order sets the rank slots: the first user must appear in Top1 and the third in
        // Top3.
        header.setSupporters(Arrays.asList(first, second, third));

        assertEquals("甲", ((TextView) header.findViewById(R.id.supportTop1Nickname)).getText().toString());
        assertEquals("丙", ((TextView) header.findViewById(R.id.supportTop3Nickname)).getText().toString());
        ImageView secondSex = (ImageView) header.findViewById(R.id.supportTop2Sex);
        // The second user is not male, so the woman icon is expected; getCreatedFromResId gives
        // the resource id the drawable was loaded from.
        assertEquals(R.drawable.ic_menu_woman, org.robolectric.Shadows.shadowOf(secondSex.getDrawable()).getCreatedFromResId());
        assertTrue(header.findViewById(R.id.supportTop1).getVisibility() == View.VISIBLE);
    }

    /**
     * Every user gets the same money string, so the three differ only in nickname and sex.
     */
    private static UserInfo user(String nickname, boolean male) {
        UserInfo u = new UserInfo();
        u.setNickname(nickname);
        u.setSex(male);
        u.setMoney("100");
        return u;
    }
}
