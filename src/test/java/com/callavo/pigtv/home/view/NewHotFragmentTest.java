/*
 * Checks the hot page's sections by starting NewHotFragment inside PageHost against a LocalApi,
 * either with canned replies per API path or, where no reply is set, with the Store's own data.
 * The sections fill asynchronously, so each test polls with LocalApi.await until the grid's header
 * rows are laid out and filled. headers() forces a full layout on every call so that all rows
 * exist as children, and shown() reads how many cells a section's inner list holds.
 * UserSession.token is static, so tearDown clears it as well as stopping the API.
 */
package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveEvent;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.home.widget.HomeSquareCellView;
import com.callavo.pigtv.home.widget.NewHotRecommendView;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot page: each section above the grid loads from its own API path, shows at most its share
 * of anchors, and stays hidden when it has too few.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHotFragmentTest {

    /**
     * A fresh local API for each test; tearDown stops it so the next test starts its own.
     */
    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
        // UserSession is static and outlives the test, so the token is reset here.
        UserSession.token = null;
    }

    /**
     * Builds a list reply with count anchors, uids counting up from 10, each on air (status true)
     * and with enters equal to its index. For example, anchors(2) lists uid "10" with enters 0 and
     * uid "11" with enters 1. A count of 0 gives an empty list.
     */
    private static String anchors(int count) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append("{\"uid\":\"").append(10 + i)
                    .append("\",\"nickname\":\"主播").append(i).append("\",\"status\":true,\"enters\":").append(i).append('}');
        }
        return "{\"code\":200,\"data\":{\"list\":[" + list + "]}}";
    }

    /** The header rows of the hot grid, top to bottom, once the grid is laid out. */
    private static List<View> headers(RecyclerView grid) {
        // The exact 20000-pixel height lets the RecyclerView lay out every header row, so each row
        // is a child and the child order is the top-to-bottom order.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            rows.add(grid.getChildAt(i));
        }
        return rows;
    }

    /**
     * Counts a section's cells as its inner list's adapter size, or 0 when the inner list is not
     * visible, so a hidden section and an empty one read the same.
     */
    private static int shown(View section) {
        RecyclerView cells = (RecyclerView) section.findViewById(R.id.rv_hot_recommend);
        return cells.getVisibility() == View.VISIBLE ? cells.getAdapter().getItemCount() : 0;
    }

    @Test
    public void eachSectionShowsItsShareOfAnchors() throws Exception {
        // Each section gets a different count so that its cap and its minimum can be told apart: 3
        // for today's picks, 1 for the multi-preview, 5 for newcomers, 1 for PK and 3 for the
        // square.
        api.reply("room/livelist/recommand/today/v170531", anchors(3));
        api.reply("room/livelist/v170407", anchors(1));
        api.reply("room/bestnewcomer", anchors(5));
        api.reply("pk/pkanchor", anchors(1));
        api.reply("room/livelist/homesquare/app", anchors(3));

        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), NewHotFragment.class)).setup().get();
        final RecyclerView grid = (RecyclerView) host.findViewById(R.id.recyclerView_hot);
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                List<View> rows = headers(grid);
                // Row 2, the multi-preview, is left out of the wait: with one anchor it is
                // expected to stay empty, so waiting on it would never succeed.
                return rows.size() >= 6 && shown(rows.get(1)) > 0 && shown(rows.get(3)) > 0
                        && shown(rows.get(4)) > 0 && shown(rows.get(5)) > 0;
            }
        });

        List<View> rows = headers(grid);
        // banner, today's picks, multi-preview, newcomers, PK, square
        assertEquals(NewHotRecommendView.class, rows.get(1).getClass());
        // Today's picks got 3 and show 2, newcomers got 5 and show 4, and PK and the square show
        // all they got.
        assertEquals(2, shown(rows.get(1)));
        // The multi-preview needs two anchors.
        assertEquals(0, shown(rows.get(2)));
        assertEquals(4, shown(rows.get(3)));
        assertEquals(1, shown(rows.get(4)));
        assertEquals(HomeSquareCellView.class, rows.get(5).getClass());
        assertEquals(3, shown(rows.get(5)));
    }

    @Test
    public void eachSectionsMoreButtonListsTheServersRoomsOfThatSection() throws Exception {
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), NewHotFragment.class)).setup().get();
        final RecyclerView grid = (RecyclerView) host.findViewById(R.id.recyclerView_hot);
        // No replies are set, so every section fills from the LocalApi Store; the wait covers rows
        // 1 to 4, the four sections whose more buttons are tapped below.
        LocalApi.await(() -> headers(grid).size() >= 5 && shown(headers(grid).get(1)) > 0 && shown(headers(grid).get(2)) > 0
                && shown(headers(grid).get(3)) > 0 && shown(headers(grid).get(4)) > 0);

        // today's picks, multi-preview, newcomers, PK: the rooms the Store places in each
        String[] titles = {"今日精选", "热门推荐", "优质新人", "正在PK"};
        String[][] anchors = {{"小鹿", "糖糖", "七七"}, {"阿星", "木子"},
                {"糖糖", "大熊", "七七", "木子"}, {"阿星", "大熊"}};
        for (int i = 0; i < titles.length; i++) {
            headers(grid).get(1 + i).findViewById(R.id.tv_hot_more).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass reads only the
            // intent its own tap started.
            DetailListActivity more = Robolectric.buildActivity(DetailListActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            assertEquals(titles[i], ((TextView) more.findViewById(R.id.bar_text_middle)).getText().toString());
            final RecyclerView list = (RecyclerView) more.findViewById(R.id.rv_detailList);
            final int count = anchors[i].length;
            // The detail list loads on its own, so its count is awaited before the rows are laid
            // out and read.
            LocalApi.await(() -> list.getAdapter().getItemCount() == count);
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 5000);
            for (int j = 0; j < count; j++) {
                View cell = list.findViewHolderForAdapterPosition(j).itemView;
                // Each nickname is shown with two leading spaces, so the expected text adds them.
                assertEquals("  " + anchors[i][j], ((TextView) cell.findViewById(R.id.userNickName)).getText().toString());
            }
        }
    }

    @Test
    public void theGuidesWatchTaskEntersNoRoomWhenNoSquareAnchorIsOnAir() throws Exception {
        // The square still lists three anchors, but with status true turned into false in every
        // entry none is on air.
        api.reply("room/livelist/homesquare/app", anchors(3).replace("\"status\":true", "\"status\":false"));
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), NewHotFragment.class)).setup().get();
        final RecyclerView grid = (RecyclerView) host.findViewById(R.id.recyclerView_hot);
        LocalApi.await(() -> headers(grid).size() >= 6 && shown(headers(grid).get(5)) == 3);

        final int[] posted = {0};
        // Counts every LiveEvent posted; past 50 it throws, so a handler that keeps reposting the
        // event ends the test instead of looping.
        Object counter = new Object() {
            @Subscribe
            public void onLiveEvent(LiveEvent event) {
                if (++posted[0] > 50) {
                    throw new IllegalStateException("the watch task is posted again and again");
                }
            }
        };
        // Unregistered in finally because the bus outlives the test, and a leftover subscriber
        // would count events in later tests.
        ClientHolder.getClient().register(counter);
        try {
            ClientHolder.getClient().post(new LiveEvent(LiveEvent.GUIDE_WATCH));
        } finally {
            ClientHolder.getClient().unregister(counter);
        }
        // Read after post returns, the count must be 1, the test's own post, so nothing reposted
        // the watch task, and no room activity was started.
        assertEquals(1, posted[0]);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
