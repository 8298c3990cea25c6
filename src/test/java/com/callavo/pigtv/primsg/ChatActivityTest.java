/*
 * Opens ChatActivity for one peer against a LocalApi backend and the app's local message store.
 * Tests save messages into the store, open the chat and check its row types, order, time rows and
 * read marking; send messages and check both the peer's inbox on the server and the local copy;
 * black-list the peer; and call ChatAdapter directly to map each kind of message to its row
 * holder. setUp signs in as user 100 by setting UserSession's uid and token, and tearDown restores
 * the values it saved.
 */
package com.callavo.pigtv.primsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.primsg.adapter.ChatAdapter;
import com.callavo.pigtv.primsg.adapter.MiddleViewHolder;
import com.callavo.pigtv.primsg.adapter.PresentViewHolder;
import com.callavo.pigtv.primsg.adapter.ReceiverJumpViewHolder;
import com.callavo.pigtv.primsg.adapter.ReceiverUrlViewHolder;
import com.callavo.pigtv.primsg.adapter.ReceiverViewHolder;
import com.callavo.pigtv.primsg.adapter.SendViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Store;

/**
 * A conversation shows its stored messages, one row type each, and is marked read when opened; a message sent from it
 * reaches the receiver's inbox on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private LocalApi api;
    private String oldUid;
    private String oldToken;

    @Before
    public void setUp() throws Exception {
        // The session fields are static, so the previous values are saved here and put back in
        // tearDown.
        oldUid = UserSession.uid;
        oldToken = UserSession.token;
        api = new LocalApi();
        // The token set on the server-side user matches the one set in the session, so requests
        // from the chat are accepted as user 100.
        api.store.user("100", "看客").token = "t100";
        UserSession.uid = "100";
        UserSession.token = "t100";
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.uid = oldUid;
        UserSession.token = oldToken;
    }

    private static ChatActivity open(long uid, String nickname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The peer's uid goes in as a long extra; the relation value of 1 is passed as it stands.
        intent.putExtra("uid", uid);
        intent.putExtra("nickName", nickname);
        intent.putExtra("relation", 1);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(RecyclerView.ViewHolder holder) {
        return ((TextView) holder.itemView.findViewById(R.id.tv_chat_content)).getText().toString();
    }

    @Test
    public void showsTheConversationInOrderAndMarksItRead() {
        // Message times are in seconds, matching the store's send times.
        long now = System.currentTimeMillis() / 1000;
        PigTvApp.getDao().saveMsg(MsgActivityTest.received(7, "小红", 1, now - 600, "你好"));
        // A chat type of 0 makes this message the user's own, so it gets a send row while the
        // others get receive rows.
        PrivateMsgBean sent = MsgActivityTest.received(7, "小红", 2, now - 590, "嗨");
        sent.setChatType(0);
        PigTvApp.getDao().saveMsg(sent);
        // More than two minutes later: the store puts a time row before it.
        PigTvApp.getDao().saveMsg(MsgActivityTest.received(7, "小红", 3, now - 300, "再见"));

        // Three messages give four rows: 600 and 590 seconds ago are 10 seconds apart with no time
        // row, and 590 to 300 is 290 seconds, so a time row comes before the third.
        ChatActivity activity = open(7, "小红");
        assertEquals("小红", ((TextView) activity.findViewById(R.id.bar_text_middle)).getText().toString());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_chat);
        // Layout at 480 by 3000 creates holders for all four rows, which
        // findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        assertEquals(4, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertTrue(first instanceof ReceiverViewHolder);
        assertEquals("你好", text(first));
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertTrue(second instanceof SendViewHolder);
        assertEquals("嗨", text(second));
        RecyclerView.ViewHolder time = list.findViewHolderForAdapterPosition(2);
        assertTrue(time instanceof MiddleViewHolder);
        // Send times are in seconds; a time of a few minutes ago is not shown as a 1970 date.
        String shown = ((MiddleViewHolder) time).middleText.getText().toString();
        assertTrue(shown, !shown.isEmpty() && !shown.startsWith("1970"));
        assertEquals("再见", text(list.findViewHolderForAdapterPosition(3)));

        // Opening the chat leaves user 100 with no unread counts for any peer.
        assertTrue(PigTvApp.getDao().getUnreadCountForEveryFans("100").isEmpty());
        // The read receipt is answered, and not sent again.
        LocalApi.await(() -> api.requests.contains("social/readprivatemsg"));
        // Waiting a further half second gives a repeated receipt time to be sent before the count
        // is taken.
        long end = System.nanoTime() + 500_000_000L;
        LocalApi.await(() -> System.nanoTime() > end);
        assertEquals(1, Collections.frequency(api.requests, "social/readprivatemsg"));
    }

    @Test
    public void sendsTheTypedMessageToTheReceiversInboxAndKeepsItButNotAnEmptyOne() throws Exception {
        Store.User anchor = api.store.users.get("1001");
        ChatActivity activity = open(1001, anchor.nickname);
        final EditText input = (EditText) activity.findViewById(R.id.sendMsg);
        // Sending with an empty input is refused before any request is made.
        activity.findViewById(R.id.send).performClick();
        assertEquals("发送消息不可为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(api.requests.contains("social/sendprivatemsg"));

        input.setText("好的，一定来");
        activity.findViewById(R.id.send).performClick();
        // The input is cleared once the send succeeds, so the empty input marks the answer as in.
        LocalApi.await(() -> input.getText().length() == 0);
        assertEquals("好的，一定来", anchor.inbox.get(0).get("msg"));
        assertEquals(100, anchor.inbox.get(0).get("uid"));
        List<PrivateMsgBean> stored = PigTvApp.getDao().getMsgList("100", "1001", null);
        assertEquals(1, stored.size());
        assertEquals("好的，一定来", stored.get(0).getMsg());
        // The local copy keeps the message id the server gave, so the two records can be matched.
        assertEquals(((Number) anchor.inbox.get(0).get("msgId")).longValue(), stored.get(0).getMsgId());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_chat)).getAdapter().getItemCount());

        // A refusal keeps nothing and says why.
        api.reply("social/sendprivatemsg", "{\"code\":5302}");
        input.setText("再见");
        activity.findViewById(R.id.send).performClick();
        // The toast text comes from the string resource named for code 5302.
        final String refusal = activity.getString(R.string.ERROR_CODE_5302);
        LocalApi.await(() -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        // The refused message is not stored, so the local count stays at one.
        assertEquals(1, PigTvApp.getDao().getMsgList("100", "1001", null).size());
    }

    @Test
    public void blackingThePeerDropsTheConversationAndPutsHimOnTheBlackList() throws Exception {
        PigTvApp.getDao().saveMsg(MsgActivityTest.received(1001, "小鹿", 1, System.currentTimeMillis() / 1000, "你好"));
        ChatActivity activity = open(1001, "小鹿");
        activity.findViewById(R.id.ll_toBlack).performClick();
        // Confirming with the dialog's ok view finishes the activity at once; the toast comes
        // after the server answers.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
        LocalApi.await(() -> "拉黑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PigTvApp.getDao().getMsgList("100", "1001", null).isEmpty());
        // What the portal's black list shows.
        try (InputStream in = new URL(api.baseUrl() + "room/getblacklist?token=t100").openStream()) {
            String list = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // The uid appears as a JSON string, quoted.
            assertTrue(list, list.contains("\"uid\":\"1001\""));
        }
    }

    /**
     * Every test message comes from peer 7 with the same id and time, so only the fields set here
     * differ between them.
     */
    private static PrivateMsgBean typed(int chatType, int msgType, String url, int jump) {
        PrivateMsgBean msg = MsgActivityTest.received(7, "小红", 1, 1000, "内容");
        msg.setChatType(chatType);
        msg.setMsgType(msgType);
        msg.setUrl(url);
        msg.setJump(jump);
        return msg;
    }

    @Test
    public void picksTheRowForEachKindOfMessage() {
        ChatActivity activity = open(7, "小红");
        List<PrivateMsgBean> messages = new ArrayList<>();
        // Gifts use the present row whichever side sent them.
        messages.add(typed(0, 4, null, 0));                  // own gift
        messages.add(typed(1, 4, null, 0));                  // received gift
        // A notice with an empty link falls back to the plain receive row, and with a link gets
        // the jump row.
        messages.add(typed(1, 5, "", 0));                    // notice without a link
        messages.add(typed(1, 5, "http://127.0.0.1/a", 0));  // notice with a link
        messages.add(typed(1, 6, null, 0));                  // feed link
        // A renewal message gets the jump row only when its jump value is 1.
        messages.add(typed(1, 7, null, 0));                  // renewal without a target
        messages.add(typed(1, 7, null, 1));                  // renewal with a target
        Class<?>[] expected = {PresentViewHolder.class, PresentViewHolder.class, ReceiverViewHolder.class,
                ReceiverJumpViewHolder.class, ReceiverUrlViewHolder.class, ReceiverViewHolder.class,
                ReceiverJumpViewHolder.class};

        ChatAdapter adapter = new ChatAdapter(activity, messages);
        RecyclerView parent = (RecyclerView) activity.findViewById(R.id.rv_chat);
        for (int i = 0; i < expected.length; i++) {
            // Each holder is created for the type the adapter reports at that position and then
            // bound, so both the type mapping and the binding are exercised.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            assertEquals("message " + i, expected[i], holder.getClass());
            adapter.onBindViewHolder(holder, i);
        }
        // The renewal row is bound again on its own to read the label its binding sets.
        RecyclerView.ViewHolder renewal = adapter.onCreateViewHolder(parent, adapter.getItemViewType(6));
        adapter.onBindViewHolder(renewal, 6);
        assertEquals("前往续费", ((TextView) renewal.itemView.findViewById(R.id.tv_bottom_label)).getText().toString());
    }
}
