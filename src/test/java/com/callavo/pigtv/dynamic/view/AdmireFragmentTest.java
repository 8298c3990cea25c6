package com.callavo.pigtv.dynamic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post's detail page: the post as the API has it now, its admirers and replies; a new reply joins the top. */
@RunWith(RobolectricTestRunner.class)
public class AdmireFragmentTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void showsThePostItsAdmirersAndRepliesAndAddsAReply() throws Exception {
        api.reply("feed/info", "{\"code\":200,\"data\":{\"data\":{\"id\":\"5\",\"uid\":\"7\",\"nickname\":\"小红\","
                + "\"content\":\"今天开播\",\"replyCount\":2,\"createAt\":1500000000},"
                + "\"rewardsGift\":[{\"uid\":\"9\",\"nickname\":\"小明\"}]}}");
        api.reply("feed/reply/list", "{\"code\":200,\"data\":{\"data\":["
                + "{\"id\":\"r1\",\"fromUid\":\"8\",\"fromNickName\":\"甲\",\"content\":\"来了\",\"createAt\":1500000100},"
                + "{\"id\":\"r2\",\"fromUid\":\"9\",\"fromNickName\":\"乙\",\"content\":\"好\",\"createAt\":1500000200}]}}");
        api.reply("feed/reply/add", "{\"code\":200,\"data\":{\"frId\":\"r3\"}}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentBindActivity.class);
        intent.putExtra("resId", R.id.tag_admire);
        intent.putExtra("dynamic", new Gson().fromJson(
                "{\"id\":\"5\",\"uid\":\"7\",\"nickname\":\"小红\",\"content\":\"旧的\",\"replyCount\":2}", DynamicSquare.class));
        final FragmentBindActivity activity = Robolectric.buildActivity(FragmentBindActivity.class, intent).setup().get();
        final RecyclerView replies = (RecyclerView) activity.findViewById(R.id.rv_dyDetail_comments);
        LocalApi.await(() -> replies.getAdapter().getItemCount() == 2 && "今天开播".equals(((TextView) activity.findViewById(R.id.tv_dynamic_content)).getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dyDetail_comment).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dyDetail_admire).getVisibility());

        activity.findViewById(R.id.tvb_comment).performClick();
        ((EditText) activity.findViewById(R.id.sendMsg)).setText("我也来");
        activity.findViewById(R.id.send).performClick();
        LocalApi.await(() -> replies.getAdapter().getItemCount() == 3);
        String query = api.query("feed/reply/add");
        assertTrue(query, query.contains("feedId=5") && query.contains("content=我也来"));
        assertEquals("评论 3", ((TextView) activity.findViewById(R.id.tv_dyDetail_comment)).getText().toString());
    }
}
