/*
 * Runs RankListActivity and the rank index page against a LocalApi whose store is seeded with
 * coins and gifts before each screen opens. Each test waits with LocalApi.await for the screen's
 * answer to show, then checks the podium names, the rows below it and the query strings the screen
 * sent. sendGifts writes one set of gifts shared by the index, popularity and week star tests, so
 * their expected orders all trace back to the same three entries. The static UserSession.token is
 * set for each test and cleared afterwards.
 */
package com.callavo.pigtv.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.home.PageHost;
import com.callavo.pigtv.portal.view.PortalActivity;
import com.callavo.pigtv.ui.widget.TabViewNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** The anchor list: the first three on the podium, the rest in rows from "4.", a live one marked; tabs pick the list. */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {

    /**
     * A fresh LocalApi per test, whose store the tests seed before they open a screen.
     */
    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
        // The token the screens run with; cleared in tearDown because the field is static.
        UserSession.token = "t";
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.token = null;
    }

    @Test
    public void showsThePodiumThenTheRowsAndTheTabsPickTheList() throws Exception {
        // Coins sent today to five anchors; only the fifth is on air.
        for (int i = 0; i < 5; i++) {
            // Sender 2001 gives anchors 1001 to 1005 900, 800, 700, 600 and 500 coins, so the
            // expected order follows the uids.
            api.store.support("2001", "100" + (i + 1), 900 - i * 100);
            if (i < 4) {
                // Dropping the room takes 1001 to 1004 off air, leaving 1005 the only live one.
                api.store.rooms.remove("100" + (i + 1));
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class);
        // Rank type 1000 opens the anchor list, as the typeuser=anchor query checked below bears
        // out.
        intent.putExtra("extra_rank_type", 1000);
        final RankListActivity host = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        final ListView rows = (ListView) host.findViewById(R.id.lvRankList);
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                // Five anchors with three on the podium leave two rows after the header views,
                // hence headers plus 2.
                return rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2;
            }
        });
        assertTrue(api.query("room/userrank").contains("typeuser=anchor"));
        // 1001, with 900 coins, tops the podium and 1003, with 700, is third.
        assertEquals("小鹿", ((TextView) host.findViewById(R.id.tvTop1NickName)).getText().toString());
        assertEquals("糖糖", ((TextView) host.findViewById(R.id.tvTop3NickName)).getText().toString());

        // Adapter positions count the header views, so the first row after them is 1004, fourth
        // and off air, hence no live button.
        View fourth = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("4.", ((TextView) fourth.findViewById(R.id.tvNum)).getText().toString());
        assertEquals(View.GONE, fourth.findViewById(R.id.go2LivingRoom).getVisibility());
        View fifth = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        // 1005 is live: its button shows and its live animation is running.
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.go2LivingRoom).getVisibility());
        assertTrue(((AnimationDrawable) ((ImageView) fifth.findViewById(R.id.iv_living)).getDrawable()).isRunning());
        // Tapping a row whose anchor is off air opens PortalActivity.
        fourth.performClick();
        Intent portal = shadowOf(host).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), portal.getComponent().getClassName());

        // The second tab is the rich list.
        ((TabViewNew) host.findViewById(R.id.tabView_crunchies)).getItemViews().get(1).performClick();
        // Idling runs the tab's click handling; the wait then holds until the rich list's request
        // has reached the server.
        shadowOf(Looper.getMainLooper()).idle();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return api.query("room/userrank").contains("typeuser=user");
            }
        });
    }

    /** Gifts sent today: 看客 sends 七七 ten roses and 糖糖 two sports cars, 阔少 sends 小鹿 a yacht. */
    private void sendGifts() {
        api.store.user("2001", "看客");
        api.store.user("2002", "阔少");
        // Each entry is sender uid, receiver uid, gift id and count.
        String[][] gifts = {{"2001", "1005", "1", "10"}, {"2001", "1003", "2", "2"}, {"2002", "1001", "3", "1"}};
        for (String[] g : gifts) {
            Store.Gift gift = api.store.gifts.get(g[2]);
            // The coins credited are the gift's price times the count; gid and count are then set
            // on the returned support so each gift and its count are stored with it.
            Store.Support support = api.store.support(g[0], g[1], gift.price * Long.parseLong(g[3]));
            support.gid = gift.gid;
            support.count = Integer.parseInt(g[3]);
        }
    }

    /**
     * Text of the TextView with that id under root; fails if the id is absent or not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theIndexShowsTheFirstOfEachListAndOpensThePopularityList() throws Exception {
        sendGifts();
        PageHost index = Robolectric.buildActivity(PageHost.class,
                PageHost.intentFor(RuntimeEnvironment.getApplication(), RankIndexFragment.class)).setup().get();
        final View page = index.getTopFragment().getView();
        // An empty name means the page has not yet shown the server's answer.
        LocalApi.await(() -> text(page, R.id.tv_top1_anchor_name).length() > 0);
        // Most coins received, most coins sent, most gifts received today and this week.
        assertEquals("小鹿", text(page, R.id.tv_top1_anchor_name));
        assertEquals("阔少", text(page, R.id.tv_top1_rich_name));
        assertEquals("七七", text(page, R.id.tv_top1_rq_name));
        assertEquals("七七", text(page, R.id.tv_top1_week_star_name));

        // The popularity area starts a RankListActivity; its started intent builds a new one, so
        // the list opens with the same extras.
        page.findViewById(R.id.areaRankRq).performClick();
        RankListActivity host = Robolectric.buildActivity(RankListActivity.class,
                shadowOf(index).getNextStartedActivity()).setup().get();
        final View list = host.findViewById(R.id.lvRankList);
        LocalApi.await(() -> text(list, R.id.tvTop1NickName).length() > 0);
        // Ordered by gifts received: ten roses, then two cars, then one yacht.
        assertEquals("七七", text(list, R.id.tvTop1NickName));
        assertEquals("糖糖", text(list, R.id.tvTop2NickName));
        assertEquals("小鹿", text(list, R.id.tvTop3NickName));

        // The back button finishes the list.
        host.findViewById(R.id.left_btn).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void theWeekStarListShowsWhoWasSentMostOfEachGiftThenWhoSentMost() throws Exception {
        sendGifts();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class);
        // Type 1002 opens the week star list.
        intent.putExtra("extra_rank_type", 1002);
        RankListActivity host = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        final ViewGroup rows = (ViewGroup) host.findViewById(R.id.rankContainer);
        // Each gift's row, with a spacer after it.
        LocalApi.await(() -> rows.getChildCount() == 2 * api.store.gifts.values().stream().filter(g -> g.shown).count());
        // The first gift's row names 七七 with the count of ten roses.
        assertEquals("七七", text(rows.getChildAt(0), R.id.tvNickName1));
        assertEquals("10", text(rows.getChildAt(0), R.id.tvGiftNum1));
        // Rows and spacers alternate, so child 4 is the third gift's row; 小鹿 received the one
        // yacht.
        assertEquals("小鹿", text(rows.getChildAt(4), R.id.tvNickName1));

        // The rich tab swaps each row to the gift's top sender, so the wait also checks row 0's
        // name to know the new answer is in.
        host.findViewById(R.id.tvTabRich).performClick();
        LocalApi.await(() -> rows.getChildCount() == 2 * api.store.gifts.values().stream().filter(g -> g.shown).count()
                && "看客".equals(text(rows.getChildAt(0), R.id.tvNickName1)));
        // 阔少 sent the only yacht.
        assertEquals("阔少", text(rows.getChildAt(4), R.id.tvNickName1));
    }
}
