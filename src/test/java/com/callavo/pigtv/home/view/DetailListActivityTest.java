/*
 * Robolectric test of the type 2 list page. LocalApi answers the list endpoint with two canned
 * anchors, and the test waits for the grid to fill. It lays the grid out through the cell helper
 * and checks each cell's labels and sign visibilities. Finally it taps the off-air anchor and
 * reads the intent that the tap started.
 */
package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.portal.view.PortalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A "more" list: its title and path follow the type; each anchor cell shows its signs and opens the anchor. */
@RunWith(RobolectricTestRunner.class)
public class DetailListActivityTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Measuring and laying out the grid again before every lookup makes sure a view holder exists
     * for the requested position.
     */
    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 5000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void loadsTheListOfItsTypeAndOpensAnAnchorOffAir() throws Exception {
        // The first anchor is live with pking 1, 12 entries and a win streak of 3; the second is
        // off air with a title and a streak of 5, which covers each sign rule checked below.
        api.reply("room/livelist/more", "{\"code\":200,\"data\":{\"list\":["
                + "{\"uid\":\"7\",\"nickname\":\"小红\",\"status\":true,\"pking\":1,\"enters\":12,\"winstreak\":3},"
                + "{\"uid\":\"9\",\"nickname\":\"小明\",\"status\":false,\"title\":\"周星\",\"winstreak\":5}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailListActivity.class);
        // Type 2 selects both the 热门推荐 title and the list request checked below.
        intent.putExtra("type", 2);
        DetailListActivity activity = Robolectric.buildActivity(DetailListActivity.class, intent).setup().get();
        assertEquals("热门推荐", ((TextView) activity.findViewById(R.id.bar_text_middle)).getText().toString());

        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_detailList);
        LocalApi.await(() -> grid.getAdapter().getItemCount() == 2);
        // As elsewhere, page=1 must be a whole parameter of the query string.
        assertTrue(api.query("room/livelist/more").matches("(.*&)?page=1(&.*)?"));

        View pk = cell(grid, 0);
        // The nickname is shown with two leading spaces.
        assertEquals("  小红", ((TextView) pk.findViewById(R.id.userNickName)).getText().toString());
        // Only the prefix is checked, because the count 12 is followed by a space and more text.
        assertTrue(((TextView) pk.findViewById(R.id.lookerNum)).getText().toString().startsWith("12 "));
        // Live and in a PK: the PK sign replaces the live sign.
        assertEquals(View.VISIBLE, pk.findViewById(R.id.tv_pking_icon).getVisibility());
        assertEquals(View.GONE, pk.findViewById(R.id.liveIcon).getVisibility());
        assertEquals("3", ((TextView) pk.findViewById(R.id.tv_pk_winning_streak)).getText().toString());
        assertEquals(View.VISIBLE, pk.findViewById(R.id.tv_pk_winning_streak).getVisibility());

        View offAir = cell(grid, 1);
        assertEquals(View.GONE, offAir.findViewById(R.id.tv_pking_icon).getVisibility());
        assertEquals(View.GONE, offAir.findViewById(R.id.liveIcon).getVisibility());
        // A title wins over the win streak.
        assertEquals("周星", ((TextView) offAir.findViewById(R.id.tv_weekstar_label)).getText().toString());
        assertEquals(View.GONE, offAir.findViewById(R.id.tv_pk_winning_streak).getVisibility());

        offAir.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
        // The anchor reaches the room page under the userInfo extra.
        assertTrue(started.hasExtra("userInfo"));
    }
}
