package com.callavo.pigtv.home.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.recommend.HomeSqureCellBean;
import com.callavo.pigtv.home.adapter.NewHotRecommendAdapter.NewHotRecommendViewHolder;
import com.callavo.pigtv.home.view.DetailListActivity;
import com.callavo.pigtv.net.Api;
import com.callavo.pigtv.portal.view.PortalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The two-column anchor grid of the detail lists: its signs, and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
public class HotGridAdapterTest {

    @Test
    public void showsTheSignsOfEachAnchorAndOpensAnAnchorOffAir() {
        // The list screen loads from the API: nothing answers on this closed port.
        Api.LOCAL_DEBUG = true;
        Api.DEBUG_BASE_HOST = "http://127.0.0.1:1/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailListActivity.class);
        intent.putExtra("type", 2);
        DetailListActivity activity = Robolectric.buildActivity(DetailListActivity.class, intent).setup().get();
        assertEquals("热门推荐", ((TextView) activity.findViewById(R.id.bar_text_middle)).getText().toString());

        List<HomeSqureCellBean> cells = new Gson().fromJson("["
                + "{\"uid\":\"7\",\"nickname\":\"小红\",\"status\":true,\"pking\":1,\"enters\":12,\"winstreak\":3},"
                + "{\"uid\":\"9\",\"nickname\":\"小明\",\"status\":false,\"title\":\"周星\",\"winstreak\":5}]",
                new TypeToken<List<HomeSqureCellBean>>() { }.getType());
        HotGridAdapter adapter = new HotGridAdapter(activity, cells);
        RecyclerView parent = (RecyclerView) activity.findViewById(R.id.rv_detailList);

        NewHotRecommendViewHolder pk = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(pk, 0);
        assertEquals("  小红", pk.nickname.getText().toString());
        assertTrue(pk.viewerCount.getText().toString().startsWith("12 "));
        assertEquals(View.VISIBLE, pk.pkIcon.getVisibility());
        assertEquals(View.GONE, pk.liveIcon.getVisibility());
        assertEquals(View.VISIBLE, pk.winStreakText.getVisibility());
        assertEquals("3", pk.winStreakText.getText().toString());

        NewHotRecommendViewHolder offAir = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(offAir, 1);
        assertEquals(View.GONE, offAir.pkIcon.getVisibility());
        assertEquals(View.GONE, offAir.liveIcon.getVisibility());
        // A title wins over the win streak.
        assertEquals(View.VISIBLE, offAir.weekStarLabel.getVisibility());
        assertEquals("周星", offAir.weekStarLabel.getText().toString());
        assertEquals(View.GONE, offAir.winStreakText.getVisibility());

        offAir.itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortalActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasExtra("userInfo"));
    }
}
