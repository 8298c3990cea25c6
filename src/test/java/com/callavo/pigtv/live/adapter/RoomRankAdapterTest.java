/*
 * Renders RoomRankAdapter rows for four Gson-parsed ranks and checks that the first place shows a
 * background with no number while later places show their number, also when a medal row is
 * recycled. getItem past the end returns null.
 */
package com.callavo.pigtv.live.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.actroom.ActRoomRank;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RoomRankAdapterTest {

    @Test
    public void topThreeShowMedalsAndTheRestTheirRank() {
        Gson gson = new Gson();
        ActRoomRank[] ranks = gson.fromJson("[{\"nickname\":\"a\",\"value\":900,\"ulevel\":3},"
                + "{\"nickname\":\"b\",\"value\":800},{\"nickname\":\"c\",\"value\":700},"
                + "{\"nickname\":\"d\",\"value\":600}]", ActRoomRank[].class);
        RoomRankAdapter adapter = new RoomRankAdapter(Arrays.asList(ranks), RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View first = adapter.getView(0, null, parent);
        TextView firstRank = (TextView) first.findViewById(R.id.tv_act1_item_count);
        // Position 0 shows no text, only a background.
        assertEquals("", firstRank.getText().toString());
        assertNotNull(firstRank.getBackground());
        assertEquals("a", ((TextView) first.findViewById(R.id.tv_act1_item_anchor)).getText().toString());

        // a recycled medal row gets its rank number back
        View fourth = adapter.getView(3, first, parent);
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_act1_item_count)).getText().toString());
        assertEquals("d", ((TextView) fourth.findViewById(R.id.tv_act1_item_anchor)).getText().toString());
        // The four ranks occupy positions 0 to 3, so position 4 is past the end.
        assertNull(adapter.getItem(4));
    }
}
