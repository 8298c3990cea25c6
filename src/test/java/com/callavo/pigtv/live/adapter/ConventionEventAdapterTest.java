/*
 * Builds ConventionEventAdapter from two Gson-parsed events, one living and one not, and checks
 * both the rows it renders and what a tap sends. The test object itself subscribes to the bus
 * while the taps run and records each Message posted. A main-looper Handler, handed to the
 * adapter, records the what of each message sent to it.
 */
package com.callavo.pigtv.live.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.ConventionEventBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tapping a live anchor in the convention event list asks the watch screen (what 28 on the bus)
 * to switch to that anchor's room; an anchor who is not live can't be tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class ConventionEventAdapterTest {

    /**
     * Filled by onMessage while this test object is registered on the bus.
     */
    private final List<Message> busMessages = new ArrayList<>();

    @Subscribe
    public void onMessage(Message msg) {
        busMessages.add(msg);
    }

    @Test
    public void tapOnLiveAnchorPostsRoomSwitch() {
        // Anchor 1001 is living and anchor 1002 is not; rows follow the list order, so position 0
        // is 1001.
        ArrayList<ConventionEventBean> events = new Gson().fromJson(
                "[{\"anickname\":\"on\",\"anchorid\":\"1001\",\"living\":true},"
                        + "{\"anickname\":\"off\",\"anchorid\":\"1002\",\"living\":false}]",
                new TypeToken<ArrayList<ConventionEventBean>>() { }.getType());
        final List<Integer> handled = new ArrayList<>();
        // The handler runs on the main looper, so its messages arrive only once the looper is
        // idled after the tap.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handled.add(msg.what);
            }
        };
        ConventionEventAdapter adapter = new ConventionEventAdapter(events, RuntimeEnvironment.getApplication(), handler, null);
        // The room's popup hands the same list to updateEvents; each anchor stays one row.
        adapter.updateEvents(events);
        assertEquals(2, adapter.getCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Registered in try and unregistered in finally so the bus, which outlives the test, keeps
        // no reference to it.
        ClientHolder.getClient().register(this);
        try {
            View off = adapter.getView(1, null, parent);
            // The non-living row has no click listener at all, so a tap on it sends nothing.
            assertTrue(!off.findViewById(R.id.item).hasOnClickListeners());

            View on = adapter.getView(0, null, parent);
            on.findViewById(R.id.item).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            ClientHolder.getClient().unregister(this);
        }
        assertEquals(1, busMessages.size());
        assertEquals(28, busMessages.get(0).what);
        assertEquals("1001", ((UserInfo) busMessages.get(0).obj).getUid());
        // Besides the bus message, the tap also sent the adapter's handler a message whose first
        // what is -99.
        assertEquals(Integer.valueOf(-99), handled.get(0));
    }
}
