/*
 * Robolectric tests that open the square fragment inside PageHost against a LocalApi whose store
 * each test fills, then poll with LocalApi.await until the adapter reflects the answer before
 * asserting. The first test checks the page parameter of the request, the header view and the
 * order of the posts. The second lays the list out so that a post's praise button has a view
 * holder, taps it, and checks both the button and the store's lauds. The third reaches the
 * recommended anchors through the header's more link, which opens a separate FragmentBindActivity
 * page, and follows them all. Tests that set UserSession reset it themselves, since tearDown only
 * stops the API.
 */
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
import com.callavo.pigtv.ui.activity.FragmentBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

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
        // Clearing the store leaves only these two posts, so with the header item the count to
        // wait for is 3.
        api.store.posts.clear();
        // Pinning the first post's creation time makes the second post the later one, which the
        // order check below relies on.
        api.store.post("1001", "早").createdAt = 1500000000000L;
        String later = api.store.post("1002", "晚").id;

        final PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), DynamicSquareFragment.class)).setup().get();
        final RecyclerView list = (RecyclerView) host.findViewById(R.id.rv_dynamic);
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                DynamicSquareAdapter adapter = (DynamicSquareAdapter) list.getAdapter();
                // Waiting on both the count and the header keeps the assertions from running
                // before the recommended anchors' header is attached.
                return adapter.getItemCount() == 3 && adapter.getHeaderView() != null;
            }
        });
        // The pattern accepts page=1 as the first or any later query parameter, but not as the
        // tail of another name such as subpage=1.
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
        // The client token matches the store user's token, so the laud is recorded for user 42,
        // which the last assertion checks.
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
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 480x5000 before position 1 is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 5000);
        // Under the recommended anchors.
        final TextView praise = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvb_praise);
        assertEquals("点赞", praise.getText().toString());

        praise.performClick();
        // The praise answer arrives asynchronously, so the test waits on the button's selected
        // state before it reads the count.
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return praise.isSelected();
            }
        });
        assertEquals("1", praise.getText().toString());
        assertTrue(api.store.lauds.get(id).contains("42"));
        // UserSession is static, so the token is cleared here rather than left for the next test.
        UserSession.token = null;
    }

    @Test
    public void theRecommendedAnchorsAreFollowedAllAtOnce() throws Exception {
        // The follows set of the returned user is what the follow-all tap is expected to fill.
        Store.User me = api.signIn("42", "我");
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), DynamicSquareFragment.class)).setup().get();
        final DynamicSquareAdapter square = (DynamicSquareAdapter) ((RecyclerView) host.findViewById(R.id.rv_dynamic)).getAdapter();
        LocalApi.await(() -> square.getHeaderView() != null);

        square.getHeaderView().findViewById(R.id.tv_dynamic_recommend_more).performClick();
        // Robolectric only records the intent that the more link starts, so the test builds that
        // activity itself from the recorded intent.
        FragmentBindActivity page = Robolectric.buildActivity(FragmentBindActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final RecyclerView anchors = (RecyclerView) page.findViewById(R.id.rv_dynamic);
        // The page shows one row per room in the store, so it is ready once the two counts match.
        LocalApi.await(() -> anchors.getAdapter().getItemCount() == api.store.rooms.size());
        page.findViewById(R.id.bar_right).performClick();
        LocalApi.await(() -> me.follows.size() == api.store.rooms.size());
        // The list comes again from the server, each anchor followed.
        LocalApi.await(() -> {
            // Layout runs inside the wait, so each poll rebinds the rows after the list is loaded
            // again.
            anchors.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            anchors.layout(0, 0, 480, 10000);
            return anchors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_right).isSelected();
        });
        UserSession.reset();

        // The followed set must equal the room keys exactly: no anchor is missing and none is
        // extra.
        assertEquals(api.store.rooms.keySet(), me.follows);
    }
}
