/*
 * Starts NewNearbyFragment in PageHost against a LocalApi and checks the fallback shown when the
 * nearby list is empty, and where its more button leads. The first test sets canned replies for
 * the nearby and today's-picks paths. The second leaves both to the LocalApi Store and compares
 * the detail list's length with the Store's "today" placement.
 */
package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.home.PageHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The 附近 tab: with nobody on air nearby it says so and shows up to four recommended anchors instead. */
@RunWith(RobolectricTestRunner.class)
public class NewNearbyFragmentTest {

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
    public void showsRecommendedAnchorsWhenNobodyNearbyIsOnAir() throws Exception {
        // An empty nearby list with a local city and two hot provinces; the provinces feed the
        // city picker checked at the end.
        api.reply("room/getUserListByProvinceOrCity", "{\"code\":200,\"data\":{\"localCity\":\"杭州\","
                + "\"listProvince\":[\"北京\",\"上海\"],\"list\":[]}}");
        // Six recommended anchors, uids 20 to 25, so the cap can be seen: only four of them are
        // expected on the page.
        StringBuilder anchors = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            anchors.append(i == 0 ? "" : ",").append("{\"uid\":\"").append(20 + i).append("\",\"nickname\":\"主播").append(i).append("\"}");
        }
        api.reply("room/livelist/recommand/today/v170531", "{\"code\":200,\"data\":{\"list\":[" + anchors + "]}}");

        final PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), NewNearbyFragment.class)).setup().get();
        final RecyclerView recommended = (RecyclerView) host.findViewById(R.id.recycler_nearby);
        LocalApi.await(() -> recommended.getAdapter().getItemCount() == 4);
        assertEquals("杭州", ((TextView) host.findViewById(R.id.tv_nearby_city)).getText().toString());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_nearby_coverage).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_newhot_title).getVisibility());
        // pigSwipy is hidden while the coverage text and the recommended block are shown.
        assertEquals(View.GONE, host.findViewById(R.id.pigSwipy).getVisibility());

        // The city picker gets the hot cities the API sent.
        host.findViewById(R.id.tv_nearby_city).performClick();
        // The tap queued the picker's intent, and it carries the hot cities as a string array list
        // extra in the order the API sent them.
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(Arrays.asList("北京", "上海"), picker.getStringArrayListExtra("hotCities"));
    }

    @Test
    public void theFirstTapOnMoreOpensTheListOfTodaysPicks() throws Exception {
        final PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), NewNearbyFragment.class)).setup().get();
        final RecyclerView recommended = (RecyclerView) host.findViewById(R.id.recycler_nearby);
        // No replies are set here, so the recommended block fills from the Store; any count above
        // zero means the page has loaded.
        LocalApi.await(() -> recommended.getAdapter().getItemCount() > 0);

        host.findViewById(R.id.tv_hot_more).performClick();
        DetailListActivity more = Robolectric.buildActivity(DetailListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("今日精选", ((TextView) more.findViewById(R.id.bar_text_middle)).getText().toString());
        final RecyclerView list = (RecyclerView) more.findViewById(R.id.rv_detailList);
        // The detail list must hold every anchor the Store places in "today", not just the four
        // shown on the nearby page.
        LocalApi.await(() -> list.getAdapter().getItemCount() == api.store.placements.get("today").size());
    }
}
