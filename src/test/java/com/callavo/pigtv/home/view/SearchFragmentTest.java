/*
 * Starts SearchFragment in PageHost against a LocalApi with UserSession.uid set to "100", then
 * drives it by editing the search box and watching the list adapter and the empty-result view. The
 * adapter is read once and kept, so the checks rely on the list keeping the same adapter through
 * every edit. The first test uses canned replies for search and recommend; the second lets the
 * Store answer both.
 */
package com.callavo.pigtv.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.R;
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

/** Search: recommended anchors first; every edit asks the API; the user's own entry is left out; no match shows the empty picture. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private LocalApi api;
    /**
     * The session uid from before the test, put back in tearDown because UserSession is static.
     */
    private String oldUid;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        oldUid = UserSession.uid;
        // Uid 100 is the signed-in user and matches the first entry the search reply returns.
        UserSession.uid = "100";
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.uid = oldUid;
    }

    @Test
    public void listsTheMatchesButTheUserAndShowsWhenThereAreNone() throws Exception {
        // Three matches, the first being the user's own uid 100, so two rows are expected.
        api.reply("search/all", "{\"code\":200,\"data\":{\"return\":["
                + "{\"uid\":100,\"nickname\":\"我\"},{\"uid\":7,\"nickname\":\"小红\"},{\"uid\":8,\"nickname\":\"小明\"}]}}");
        api.reply("room/getrecommend", "{\"code\":200,\"data\":{\"recommend\":[{\"uid\":\"5\",\"nickname\":\"推荐\"}]}}");
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), SearchFragment.class)).setup().get();
        final ListView list = ((SwipeListView) host.findViewById(R.id.swipeListView)).getListView();
        final ListAdapter results = list.getAdapter();
        final View nothing = host.findViewById(R.id.searchNothing);

        // Before a keyword: the recommended anchors, each on air.
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                // The count includes the list's header views, so one recommended anchor means the
                // header count plus one.
                return results.getCount() == list.getHeaderViewsCount() + 1;
            }
        });
        // The first position after the headers is the recommended row; its on-air mark's
        // background animation must be running.
        View recommended = results.getView(list.getHeaderViewsCount(), null, list);
        assertTrue(((AnimationDrawable) recommended.findViewById(R.id.isLiving).getBackground()).isRunning());

        ((EditText) host.findViewById(R.id.searchBox)).setText("小");
        LocalApi.await(() -> results.getCount() == 2);
        // The regex keeps only the searchData parameter of the query LocalApi recorded for
        // search/all; for "a=1&searchData=小&b=2" it gives "searchData=小".
        assertEquals("searchData=小", api.query("search/all").replaceAll(".*(searchData=[^&]*).*", "$1"));
        assertEquals(View.GONE, nothing.getVisibility());

        // The reply is swapped before the next edit, so the request that edit triggers gets the
        // empty list.
        api.reply("search/all", "{\"code\":200,\"data\":{\"return\":[]}}");
        ((EditText) host.findViewById(R.id.searchBox)).setText("没有");
        LocalApi.await(() -> results.getCount() == 0 && nothing.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theServerFindsAnAnchorByNameAndNobodyForANameItDoesNotKnow() throws Exception {
        PageHost host = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), SearchFragment.class)).setup().get();
        final ListView list = ((SwipeListView) host.findViewById(R.id.swipeListView)).getListView();
        final ListAdapter results = list.getAdapter();
        final View nothing = host.findViewById(R.id.searchNothing);
        // Before a keyword: the rooms on air.
        LocalApi.await(() -> results.getCount() == list.getHeaderViewsCount() + api.store.rooms.size());

        ((EditText) host.findViewById(R.id.searchBox)).setText("小鹿");
        LocalApi.await(() -> results.getCount() == 1);
        // The single match is rendered to read its name and its on-air mark, which come from the
        // Store's room.
        View found = results.getView(0, null, list);
        assertEquals("小鹿", ((TextView) found.findViewById(R.id.userNameText)).getText().toString());
        assertEquals(View.VISIBLE, found.findViewById(R.id.isLiving).getVisibility());

        ((EditText) host.findViewById(R.id.searchBox)).setText("无名氏");
        // A name the Store does not know returns nothing, and searchNothing is shown.
        LocalApi.await(() -> results.getCount() == 0 && nothing.getVisibility() == View.VISIBLE);
    }
}
