/*
 * Runs PrivateMsgDao against a real SQLite AppDatabase under Robolectric. The first test saves
 * messages for one chat and reads them back as a list, unread counts and unread ids, then marks
 * them read. The second writes a version-2 PriMsg schema by hand under the app's database name. It
 * then opens AppDatabase over it, so the dao works on an upgraded database holding an old row.
 * Every message uses owner 100, relation 2 and chat type 1, and the dao's queries take these ids
 * as strings.
 */
package com.callavo.pigtv.data.privatemsg;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Private messages are kept in SQLite through PrivateMsgDao over AppDatabase, as PigTvApp.getDao() joins them. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMsgDaoTest {
    private PrivateMsgDao dao;

    @Before
    public void open() {
        // A new dao per test over the application context.
        dao = new PrivateMsgDao(new AppDatabase(RuntimeEnvironment.getApplication()));
    }

    /**
     * The owner is fixed at 100, so queries for owner "100" see every message built here.
     */
    private PrivateMsgBean msg(long msgId, long uid, long sendTime, String text) {
        PrivateMsgBean m = new PrivateMsgBean();
        m.setMsgId(msgId);
        m.setUid(uid);
        m.setOwnerId(100);
        m.setSendtime(sendTime);
        m.setMsg(text);
        m.setRelation(2);
        m.setChatType(1);
        m.setNickname("小猪" + uid);
        return m;
    }

    @Test
    public void savedMessagesAreListedCountedAndMarkedRead() {
        // Sent 10 apart (1000 and 1010), these two get no separator between them.
        dao.saveMsg(msg(1, 7, 1000, "你好"));
        dao.saveMsg(msg(2, 7, 1010, "在吗"));
        // 200 s later: a time separator (chat_type 2) goes in first
        dao.saveMsg(msg(3, 7, 1210, "晚上见"));
        // the same message again changes nothing
        dao.saveMsg(msg(3, 7, 1210, "晚上见"));

        List<PrivateMsgBean> list = dao.getMsgList("100", "7", null);
        // Four rows: three distinct messages plus one separator, and the repeated msgId 3 added
        // nothing.
        assertEquals(4, list.size());
        assertEquals("你好", list.get(0).getMsg());
        // Index 2 holds the separator, placed before the message sent at 1210.
        assertEquals(2, list.get(2).getChatType());
        assertEquals("晚上见", list.get(3).getMsg());

        // Three unread: the separator and the duplicate do not count.
        assertEquals(3, dao.getUnreadCountByRelation("100", "2").get(0).getUnreadCount());
        // Unread ids come back comma-joined in ascending order.
        assertEquals("1,2,3", dao.getUnreadMsgIds("100", "7"));
        // Returns how many rows were marked read, here the three messages.
        assertEquals(3, dao.updateAllMsgIsRead("100", "7"));
        // With a null relation the first row still reports a count, now zero.
        assertEquals(0, dao.getUnreadCountByRelation("100", null).get(0).getUnreadCount());
        // No unread messages gives an empty string, not null.
        assertEquals("", dao.getUnreadMsgIds("100", "7"));
    }

    @Test
    public void messagesKeptByAVersion2InstallSurviveTheUpgrade() {
        Application app = RuntimeEnvironment.getApplication();
        // Removes any database left over, so AppDatabase opens exactly the hand-made one.
        app.deleteDatabase("db_apiglive");
        // the PriMsg table as version 2 had it: no url, jump, guard or feed columns yet
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("db_apiglive"), null);
        old.execSQL("CREATE TABLE user(uid INTEGER PRIMARY KEY, head_image TEXT, sex INTEGER, nickname TEXT, user_level INTEGER, anchor_level INTEGER)");
        old.execSQL("CREATE TABLE PriMsg(id INTEGER PRIMARY KEY AUTOINCREMENT, msgId INTEGER, uid INTEGER, ownerId INTEGER, msg TEXT, relation INTEGER,"
                + " send_time INTEGER, is_read INTEGER, chat_type INTEGER, message_type INTEGER, gid INTEGER, head_image TEXT, sex INTEGER, nickname TEXT, user_level INTEGER)");
        // Only the columns version 2 had are filled, with is_read 0.
        old.execSQL("INSERT INTO PriMsg(msgId, uid, ownerId, msg, relation, send_time, is_read, chat_type) VALUES (1, 7, 100, '你好', 2, 1000, 0, 1)");
        // The stored user_version is 2, so AppDatabase opens a database from that version.
        old.setVersion(2);
        old.close();

        dao = new PrivateMsgDao(new AppDatabase(app));
        // 1010 is 10 after the old row's 1000, so no separator is expected and the list holds
        // exactly two rows.
        dao.saveMsg(msg(2, 7, 1010, "在吗"));

        List<PrivateMsgBean> list = dao.getMsgList("100", "7", null);
        assertEquals(2, list.size());
        assertEquals("你好", list.get(0).getMsg());
        assertEquals("在吗", list.get(1).getMsg());
    }
}
