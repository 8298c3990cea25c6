package com.callavo.pigtv.live.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.R;
import com.callavo.pigtv.bean.GiftBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.bean.live.ChatMessage;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.event.LiveMsg;
import com.callavo.pigtv.net.Api;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The live room overlay as the watch and the anchor screens create it. */
@RunWith(RobolectricTestRunner.class)
public class LiveInFragmentTest {

    private String oldUid;
    private String oldToken;

    @Before
    public void setUp() {
        oldUid = UserSession.uid;
        oldToken = UserSession.token;
        UserSession.uid = "100";
        UserSession.token = "t";
        // The room's requests go to the API: nothing answers on this closed port.
        Api.LOCAL_DEBUG = true;
        Api.DEBUG_BASE_HOST = "http://127.0.0.1:1/";
    }

    @After
    public void tearDown() {
        UserSession.uid = oldUid;
        UserSession.token = oldToken;
    }

    private static UserInfo anchor() {
        UserInfo anchor = new UserInfo();
        anchor.setUid("2001");
        anchor.setNickname("主播甲");
        anchor.setAnchorLevel("3");
        anchor.setCreditTotal("120");
        anchor.setRq("45");
        return anchor;
    }

    private static LiveInFragment watch(UserInfo anchor) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveWatchActivity.class);
        intent.putExtra("userInfo", anchor);
        FragmentActivity activity = Robolectric.buildActivity(LiveWatchActivity.class, intent).setup().get();
        // LiveWatchActivity puts the overlay into the room 500 ms after it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("LiveInFragment");
        assertNotNull(fragment);
        return (LiveInFragment) fragment;
    }

    private static String text(LiveInFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void watchingShowsTheAnchorAndTheViewerControls() {
        LiveInFragment fragment = watch(anchor());

        assertEquals("主播甲", text(fragment, R.id.name));
        assertEquals("声援 120    | ", text(fragment, R.id.tvPrestige));
        assertEquals("人气 45", text(fragment, R.id.tv_live_popularity));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ivVideo).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.iv_live_setting).getVisibility());
    }

    @Test
    public void aGiftToTheAnchorRaisesSupportAndPopularity() {
        LiveInFragment fragment = watch(anchor());
        LiveMsg gift = new LiveMsg();
        gift.setMsgType(2);
        gift.setUserInfo(new UserInfo());
        gift.setGift(new GiftBean());
        gift.setDstUser(anchor());
        gift.setGets(30);
        gift.setPopularity(50);

        ClientHolder.getClient().post(gift);

        assertEquals("声援 150    | ", text(fragment, R.id.tvPrestige));
        assertEquals("人气 50", text(fragment, R.id.tv_live_popularity));
    }

    @Test
    public void aChatLineJoinsTheListAndAPlainLineReplacesThePreviousOne() {
        LiveInFragment fragment = watch(anchor());
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.lvChatList);
        int before = list.getAdapter().getItemCount();

        ClientHolder.getClient().post(chat(0, "1"));
        ClientHolder.getClient().post(chat(1, "2"));
        ClientHolder.getClient().post(chat(1, "3"));

        // A level 9 or lower chat line at the tail gives way to the next one.
        assertEquals(before + 2, list.getAdapter().getItemCount());
    }

    private static ChatMessage chat(int msgType, String level) {
        UserInfo speaker = new UserInfo();
        speaker.setUid("300");
        speaker.setNickname("观众");
        speaker.setUserLevel(level);
        LiveMsg line = new LiveMsg();
        line.setMsgType(msgType);
        line.setUserInfo(speaker);
        ChatMessage message = new ChatMessage();
        message.setMsgType(msgType);
        message.setLm(line);
        return message;
    }

    @Test
    public void theAnchorsFirstPushOpensTheOverlayWithTheAnchorControls() {
        UserSession.nickname = "我的直播间";
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class).setup().get();

        activity.startPushing();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("LiveInFragment");
        assertNotNull(fragment);
        View view = fragment.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_live_setting).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.btnFollow).getVisibility());
        assertSame(activity, fragment.getActivity());
    }
}
