package com.callavo.pigtv.dynamic.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.dynamic.adapter.DynamicSquareAdapter;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.home.PageHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed square: page 1 from the API, newest post first, under the recommended anchors; a post is lauded. */
@RunWith(RobolectricTestRunner.class)
public class DynamicSquareFragmentTest {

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
    public void showsTheFirstPageNewestFirstUnderTheRecommendedAnchors() throws Exception {
        api.store.posts.clear();
        api.store.post("1001", "早").createdAt = 1500000000000L;
        String later = api.store.post("1002", "晚").id;
        api.reply("feed/getRecommendAnchor", "{\"code\":200,\"data\":{\"list\":["
                + "{\"uid\":\"9\",\"nickname\":\"主播\",\"status\":true}]}}");

        final PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), DynamicSquareFragment.class)).setup().get();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_dynamic);
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                DynamicSquareAdapter adapter = (DynamicSquareAdapter) list.getAdapter();
                return adapter.getItemCount() == 3 && adapter.getHeaderView() != null;
            }
        });
        assertTrue(api.query("feed/Square").matches("(.*&)?page=1(&.*)?"));

        DynamicSquareAdapter adapter = (DynamicSquareAdapter) list.getAdapter();
        assertTrue(adapter.getHeaderView() instanceof DynamicRecommendView);
        assertEquals(View.VISIBLE, adapter.getHeaderView().getVisibility());
        // The later post comes first.
        assertEquals(later, adapter.getSquare(0).getId());
        assertEquals("早", adapter.getSquare(1).getContent());
    }

    @Test
    public void aTapOnPraiseLaudsThePost() throws Exception {
        UserSession.token = "t";
        api.store.user("42", "我").token = "t";
        api.store.posts.clear();
        String id = api.store.post("1001", "早").id;
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), DynamicSquareFragment.class)).setup().get();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_dynamic);
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        final TextView praise = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvb_praise);
        assertEquals("点赞", praise.getText().toString());

        praise.performClick();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return praise.isSelected();
            }
        });
        assertEquals("1", praise.getText().toString());
        assertTrue(api.store.lauds.get(id).contains("42"));
        UserSession.token = null;
    }
}
