package com.callavo.pigtv.portal.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.home.ApiReplies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's own profile lists his posts; a post's more button offers delete, which the API confirms. */
@RunWith(RobolectricTestRunner.class)
public class PortalFragmentTest {

    private ApiReplies api;
    private String oldUid;

    @Before
    public void setUp() throws Exception {
        api = new ApiReplies();
        oldUid = UserSession.uid;
        UserSession.uid = "42";
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.uid = oldUid;
    }

    @Test
    public void theMoreButtonOfAnOwnPostDeletesIt() throws Exception {
        api.reply("feed/user", "{\"code\":200,\"data\":{\"data\":["
                + "{\"id\":\"1\",\"uid\":\"42\",\"nickname\":\"我\",\"content\":\"早\",\"createAt\":1500000000},"
                + "{\"id\":\"2\",\"uid\":\"42\",\"nickname\":\"我\",\"content\":\"晚\",\"createAt\":1500003600}]}}");
        api.reply("feed/delete", "{\"code\":200}");
        UserInfo me = new UserInfo();
        me.setUid("42");
        me.setNickname("我");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class);
        intent.putExtra("userInfo", me);
        PortalActivity host = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        // the header, then the posts
        ApiReplies.await(new ApiReplies.Condition() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() == 3;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        View firstPost = list.findViewHolderForAdapterPosition(1).itemView;

        firstPost.findViewById(R.id.iv_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        ApiReplies.await(new ApiReplies.Condition() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("feedId=1", api.query("feed/delete").replaceAll(".*(feedId=[^&]*).*", "$1"));
    }
}
