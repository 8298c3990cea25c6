package com.callavo.pigtv.portal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.home.PageHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The user's own pages: his profile's posts (the more button deletes one) and his follows tab. */
@RunWith(RobolectricTestRunner.class)
public class PortalFragmentTest {

    private LocalApi api;
    private String oldUid;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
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
        api.store.user("42", "我").token = "t";
        UserSession.token = "t";
        api.store.post("42", "早");
        String later = api.store.post("42", "晚").id;
        UserInfo me = new UserInfo();
        me.setUid("42");
        me.setNickname("我");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PortalActivity.class);
        intent.putExtra("userInfo", me);
        PortalActivity host = Robolectric.buildActivity(PortalActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
        // the header, then the posts
        LocalApi.await(new LocalApi.Condition() {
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
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertNull(api.store.postById(later));
        UserSession.token = null;
    }

    @Test
    public void listsTheFollowsAndOpensTheTappedOne() throws Exception {
        // One on air, one off air.
        api.store.user("42", "我").follows.addAll(Arrays.asList("1001", "1002"));
        api.store.rooms.remove("1002");
        Intent intent = PageHost.intentFor(RuntimeEnvironment.getApplication(), FansSupportFragment.class)
                .putExtra("uid", "42");
        PageHost host = Robolectric.buildActivity(PageHost.class, intent).setup().get();
        host.findViewById(R.id.tvFollowList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = ((SwipeListView) host.findViewById(R.id.mayfollowsLv)).getListView();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 2;
            }
        });
        assertTrue(api.query("user/centerfols").contains("dstuid=42"));

        View live = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("小鹿", ((TextView) live.findViewById(R.id.supportName)).getText().toString());
        assertTrue(((AnimationDrawable) ((ImageView) live.findViewById(R.id.iv_living)).getDrawable()).isRunning());
        View offAir = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        assertEquals(View.GONE, offAir.findViewById(R.id.go2LivingRoom).getVisibility());

        list.performItemClick(offAir, list.getHeaderViewsCount() + 1, 0);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", ((UserInfo) profile.getParcelableExtra("userInfo")).getUid());
    }
}
