package com.callavo.pigtv.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.portal.view.PortalActivity;
import com.callavo.pigtv.ui.widget.TabViewNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The anchor list: the first three on the podium, the rest in rows from "4.", a live one marked; tabs pick the list. */
@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {

    private LocalApi api;

    @Before
    public void setUp() throws Exception {
        api = new LocalApi();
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
            api.store.support("2001", "100" + (i + 1), 900 - i * 100);
            if (i < 4) {
                api.store.rooms.remove("100" + (i + 1));
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankListActivity.class);
        intent.putExtra("extra_rank_type", 1000);
        final RankListActivity host = Robolectric.buildActivity(RankListActivity.class, intent).setup().get();
        final ListView rows = (ListView) host.findViewById(R.id.lvRankList);
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2;
            }
        });
        assertTrue(api.query("room/userrank").contains("typeuser=anchor"));
        assertEquals("小鹿", ((TextView) host.findViewById(R.id.tvTop1NickName)).getText().toString());
        assertEquals("糖糖", ((TextView) host.findViewById(R.id.tvTop3NickName)).getText().toString());

        View fourth = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        assertEquals("4.", ((TextView) fourth.findViewById(R.id.tvNum)).getText().toString());
        assertEquals(View.GONE, fourth.findViewById(R.id.go2LivingRoom).getVisibility());
        View fifth = rows.getAdapter().getView(rows.getHeaderViewsCount() + 1, null, rows);
        assertEquals(View.VISIBLE, fifth.findViewById(R.id.go2LivingRoom).getVisibility());
        assertTrue(((AnimationDrawable) ((ImageView) fifth.findViewById(R.id.iv_living)).getDrawable()).isRunning());
        fourth.performClick();
        Intent portal = shadowOf(host).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), portal.getComponent().getClassName());

        // The second tab is the rich list.
        ((TabViewNew) host.findViewById(R.id.tabView_crunchies)).getItemViews().get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalApi.await(new LocalApi.Condition() {
            @Override
            public boolean done() {
                return api.query("room/userrank").contains("typeuser=user");
            }
        });
    }
}
