/*
 * Robolectric tests of the follow pages, opened in PageHost against a LocalApi that either gives
 * canned replies for room/getfollows or holds a store filled with users, live rooms, follows and
 * posts. List counts subtract the header and footer views from the adapter count, because the
 * ListView wraps its adapter. The last two tests leave the page before a failing reply arrives.
 * They then poll and idle the paused main looper for a few rounds so that the late callbacks run,
 * and check that the page is gone.
 */
package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.bean.dynamic.DynamicSquare;
import com.callavo.pigtv.common.widget.SwipeListView;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.live.view.LiveWatchActivity;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

/** The 关注 tab: the followed anchors on air, or the way to the hot tab when there are none. */
@RunWith(RobolectricTestRunner.class)
public class NewFollowFragmentTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.token = null;
    }

    private PageHost open() {
        return Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), NewFollowFragment.class)).setup().get();
    }

    @Test
    public void listsTheFollowedAnchorsOnAirAndEntersTheTappedRoom() throws Exception {
        UserSession.token = "t";
        // One living anchor, whose domain is the stream address checked on the started intent.
        api.reply("room/getfollows", "{\"code\":200,\"data\":{\"pages\":2,\"living\":["
                + "{\"uid\":\"7\",\"nickname\":\"小红\",\"city\":\"杭州\",\"domain\":\"rtmp://127.0.0.1/live/7\",\"enters\":3}]}}");
        PageHost host = open();
        final ListView list = ((SwipeListView) host.findViewById(R.id.swipeListView)).getListView();
        // Only data rows are counted, so the list is ready when it holds the one living anchor.
        LocalApi.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals(View.GONE, host.findViewById(R.id.emptyView).getVisibility());

        // The first data row sits just after the header views.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent room = shadowOf(host).getNextStartedActivity();
        assertEquals(LiveWatchActivity.class.getName(), room.getComponent().getClassName());
        // The stream address reaches the room under the liveDomin extra.
        assertEquals("rtmp://127.0.0.1/live/7", room.getStringExtra("liveDomin"));
    }

    @Test
    public void showsTheWayToTheHotTabWhenNoneIsOnAir() throws Exception {
        // An empty living list makes the empty view visible.
        api.reply("room/getfollows", "{\"code\":200,\"data\":{\"pages\":1,\"living\":[]}}");
        final PageHost host = open();
        LocalApi.await(() -> host.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theFollowedAnchorsPostsComeAfterTheirRoomsAndATapOnAPostEntersNoRoom() throws Exception {
        // The viewer follows two live anchors, 7 and 8, and anchor 7 has one post, so three data
        // rows are expected: the two rooms, then the post.
        Store.User viewer = api.signIn("2001", "看客");
        for (String uid : new String[]{"7", "8"}) {
            api.store.user(uid, "主播" + uid);
            api.store.live(uid, "唱歌", 3);
            viewer.follows.add(uid);
        }
        api.store.post("7", "今晚见");
        PageHost host = open();
        final ListView list = ((SwipeListView) host.findViewById(R.id.swipeListView)).getListView();
        LocalApi.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);

        // Rooms come first, so the post is the third data row, two past the header views.
        int post = list.getHeaderViewsCount() + 2;
        assertEquals(DynamicSquare.class, list.getItemAtPosition(post).getClass());
        list.performItemClick(null, post, post);
        // A tap on a post row starts no activity.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theFollowListFailingAfterItsPageIsLeftLeavesTheAppRunning() throws Exception {
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), FollowFragment.class)).setup().get();
        Fragment page = host.getTopFragment();
        // The null reply is set after the page opens, so the follow-list requests that come after
        // it fail.
        api.reply("room/getfollows", null);
        // A pull to refresh, and the page is left before the answer.
        ((FollowFragment) page).onRefresh();
        host.onBackPressed();

        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // The wait ends once three room/getfollows requests are recorded, so the failing answers
        // are out before the looper is run.
        LocalApi.await(() -> api.requests.stream().filter("room/getfollows"::equals).count() == 3);
        for (int i = 0; i < 5; i++) {
            main.poll(100);
            main.idle();
        }
        // The page stays detached after the failed answers arrive.
        assertFalse(page.isAdded());
    }

    @Test
    public void aFollowFailingAfterItsPageIsLeftLeavesTheAppRunning() throws Exception {
        UserSession.token = "t";
        api.reply("room/getfollows", "{\"code\":200,\"data\":{\"recommend\":[{\"uid\":\"7\",\"nickname\":\"小红\"}],"
                + "\"living\":[],\"lived\":[]}}");
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), FollowFragment.class)).setup().get();
        // This page's list is found under a different view id from the one the 关注 tab uses.
        final ListView list = ((SwipeListView) host.findViewById(R.id.swpRefreshLayout)).getListView();
        LocalApi.await(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // The row view is built straight from the adapter, without layout, so that its follow
        // button can be clicked.
        View anchor = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // The follow request is made to fail only after the row is built.
        api.reply("user/follows", null);
        // The anchor is followed, and the page is left before the answer.
        anchor.findViewById(R.id.followButton).performClick();
        host.onBackPressed();

        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        LocalApi.await(() -> api.requests.contains("user/follows"));
        for (int i = 0; i < 5; i++) {
            main.poll(100);
            main.idle();
        }
        // No top fragment remains, so the page left by the back press stays gone after the failed
        // answer.
        assertNull(host.getTopFragment());
    }
}
