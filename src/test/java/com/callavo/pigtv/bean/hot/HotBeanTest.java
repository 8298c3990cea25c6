/*
 * Parses one hot-list response with Gson, binds its first room to a RecommendCellView, and checks
 * both the card's text views and the UserInfo that the cell derives for opening the room. The same
 * cell object feeds the card and the anchor lookup, so both must agree on the JSON fields.
 */
package com.callavo.pigtv.bean.hot;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.home.widget.RecommendCellView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A room of the hot list, from the API's JSON to its card and to the room it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PigTvApp.class)
public class HotBeanTest {

    @Test
    public void hotRoomCardShowsTheAnchorAndOpensHisRoom() {
        // anchorLevel arrives as the JSON number 12 and is expected back as the text "12", both on
        // the card's rankIcon and from getAnchorLevel.
        HotBean hot = new Gson().fromJson("{\"code\":200,\"data\":{\"list\":[{\"uid\":\"9\",\"nickname\":\"小猪\","
                + "\"city\":\"成都\",\"anchorLevel\":12,\"enters\":345,\"sex\":true,\"verified\":true,"
                + "\"domain\":\"rtmp://live/9\",\"slogan\":\"来玩\",\"status\":true}]}}", HotBean.class);
        HotCellBean cell = hot.getData().getList().get(0);

        RecommendCellView card = new RecommendCellView(RuntimeEnvironment.getApplication());
        card.bind(cell);

        assertEquals("小猪", ((TextView) card.findViewById(R.id.userName)).getText().toString());
        assertEquals("成都", ((TextView) card.findViewById(R.id.address)).getText().toString());
        assertEquals("12", ((TextView) card.findViewById(R.id.rankIcon)).getText().toString());
        assertEquals("来玩", ((TextView) card.findViewById(R.id.slogan)).getText().toString());
        // No separate user JSON is given, so uid, nickname and level here can only come from the
        // room's own fields.
        UserInfo anchor = cell.getUserInfo();
        assertEquals("9", anchor.getUid());
        assertEquals("小猪", anchor.getNickname());
        assertEquals("12", anchor.getAnchorLevel());
        assertEquals("rtmp://live/9", cell.getDomain());
    }
}
