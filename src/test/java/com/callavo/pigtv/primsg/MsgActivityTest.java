/*
 * Drives MsgActivity under Robolectric against conversations written straight into PigTvApp's DAO
 * before the activity opens. Each test seeds messages with received, opens the screen with open,
 * forces a layout with laidOut so rows exist, then finds rows by nickname with rowOf. The static
 * UserSession.uid is set to "100" for each test and put back afterwards, and a LocalApi runs
 * alongside until tearDown stops it. The assertions check both what the rows show and what the DAO
 * holds after each action.
 */
package com.callavo.pigtv.primsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.callavo.pigtv.R;
import com.callavo.pigtv.LocalApi;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.common.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The private message list reads its conversations from the SQLite store that PigTvApp opens. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so no test shares a LocalApi with another.
     */
    private LocalApi api;
    /**
     * The uid in force before the test, restored in tearDown because UserSession.uid is static and
     * shared by every test in the run.
     */
    private String oldUid;

    @Before
    public void setUp() throws Exception {
        oldUid = UserSession.uid;
        // Matches the owner id 100 that received gives every seeded message and the "100" the DAO
        // is queried with below.
        UserSession.uid = "100";
        api = new LocalApi();
    }

    @After
    public void tearDown() {
        api.stop();
        UserSession.uid = oldUid;
    }

    /**
     * Builds a message to owner 100 from the given uid, with chat type and relation both 1; that
     * relation of 1 is what the tap test expects back as the "relation" extra.
     */
    static PrivateMsgBean received(long uid, String nickname, long msgId, long sendtime, String text) {
        PrivateMsgBean msg = new PrivateMsgBean();
        msg.setOwnerId(100);
        msg.setUid(uid);
        msg.setNickname(nickname);
        msg.setMsgId(msgId);
        msg.setSendtime(sendtime);
        msg.setMsg(text);
        msg.setChatType(1);
        msg.setRelation(1);
        // Unread, so each saved message adds one to its sender's badge: the two from uid 7 give
        // "2".
        msg.setIsRead(0);
        return msg;
    }

    /**
     * Opens the list as from outside a living room; setup() takes the activity through create,
     * start and resume, and idling the main looper then runs whatever those steps posted.
     */
    private MsgActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class);
        intent.putExtra("openInLivingRoom", false);
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A RecyclerView makes its child rows only when laid out, so the list is measured and laid out
     * at exactly 480 by 2000 pixels; call it again after any change so the rows rebind.
     */
    private static RecyclerView laidOut(MsgActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.lv_msg);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Scans only the rows currently laid out, so laidOut must come first; fails the test outright
     * when no row carries that nickname.
     */
    private static View rowOf(RecyclerView list, String nickname) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (nickname.equals(((TextView) row.findViewById(R.id.tv_nickname)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + nickname);
    }

    /** A finger held on the row past the long-press time, then lifted. */
    private static void hold(View row) {
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Moves the paused main looper on by a second, so the long-press check posted on the down
        // event runs before the up event arrives.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs what the up event and the long press posted, so the dialog is showing when the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEachConversationWithItsUnreadCountAndIgnoresUnread() {
        PigTvApp.getDao().saveMsg(received(7, "小红", 1, 1000, "你好"));
        PigTvApp.getDao().saveMsg(received(7, "小红", 2, 1010, "在吗"));
        // A hundred messages from uid 9, with ids 10 to 109 and send times 2000 to 2099, give 小明
        // exactly 100 unread.
        for (int i = 0; i < 100; i++) {
            PigTvApp.getDao().saveMsg(received(9, "小明", 10 + i, 2000 + i, "第" + i + "条"));
        }

        MsgActivity activity = open();
        RecyclerView list = laidOut(activity);

        // Messages are grouped by sender: 102 messages from two uids make two rows.
        assertEquals(2, list.getAdapter().getItemCount());
        View red = rowOf(list, "小红");
        TextView redBadge = (TextView) red.findViewById(R.id.tv_unread_count);
        assertEquals(View.VISIBLE, redBadge.getVisibility());
        assertEquals("2", redBadge.getText().toString());
        // A hundred unread and more show the dots instead of the number.
        assertEquals("‧‧‧", ((TextView) rowOf(list, "小明").findViewById(R.id.tv_unread_count)).getText().toString());

        // The title bar's right button is 忽略未读: every conversation is then read.
        activity.findViewById(R.id.bar_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again so the rows bind to the data as it stands after the click.
        list = laidOut(activity);
        assertEquals(View.INVISIBLE, rowOf(list, "小红").findViewById(R.id.tv_unread_count).getVisibility());
        assertEquals(View.INVISIBLE, rowOf(list, "小明").findViewById(R.id.tv_unread_count).getVisibility());
        // Marking everything read reaches the store as well as the badges.
        assertTrue(PigTvApp.getDao().getUnreadCountForEveryFans("100").isEmpty());
    }

    @Test
    public void aTapOpensTheChatAndALongPressDeletesTheConversation() {
        PigTvApp.getDao().saveMsg(received(7, "小红", 1, 1000, "你好"));
        PigTvApp.getDao().saveMsg(received(9, "小明", 2, 1010, "在吗"));

        MsgActivity activity = open();
        RecyclerView list = laidOut(activity);

        // A plain tap starts ChatActivity with the sender's uid, nickname and relation as extras.
        rowOf(list, "小红").performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(7L, chat.getLongExtra("uid", -1));
        assertEquals("小红", chat.getStringExtra("nickName"));
        assertEquals(1, chat.getIntExtra("relation", -1));

        hold(rowOf(list, "小明"));
        // The chat intent was already taken above, so null here means the long press started no
        // activity of its own.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming in the dialog deletes the 小明 conversation.
        dialog.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        list = laidOut(activity);
        assertEquals(1, list.getAdapter().getItemCount());
        // The deletion reaches the store too, leaving only uid 7's conversation.
        assertEquals(1, PigTvApp.getDao().getLastMsgForEveryFans("100").size());
        assertEquals(7L, PigTvApp.getDao().getLastMsgForEveryFans("100").get(0).getUid());
    }
}
