/*
 * Stores and reads private chat messages and cached sender profiles in two SQLite tables, PriMsg
 * and user, through the AppDatabase helper. Saving a message first may insert a time-divider row
 * (chat_type 2) when the gap since the conversation's latest real message is large, then refreshes
 * the sender's profile row, then inserts or updates the message itself. Readers build a
 * conversation list, last messages, unread counts and unread id strings, all scoped by ownerId,
 * and most of them skip divider rows. Writers mark rows read, move a conversation to another
 * relation group, or delete rows. Each method opens its own cursors and closes them before
 * returning.
 */
package com.callavo.pigtv.data.privatemsg;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.bean.PrivateMsgBean;
import com.callavo.pigtv.bean.UserInfo;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state besides the database helper, so every method runs its own queries and reads
 * nothing cached between calls.
 */
public class PrivateMsgDao {
    private final String TAG = "pig_primsg_dao";
    /**
     * Set once by the constructor and used by every read and write below.
     */
    private AppDatabase dbHelper;
    private final String SQL_QUERY_MSGS = "SELECT * FROM PriMsg WHERE relation=? AND ownerId=? AND uid=? ORDER BY send_time ASC,msgId DESC";
    private final String SQL_QUERY_UNREAD_IDS = "SELECT msgId FROM PriMsg WHERE relation=? AND ownerId=? AND isRead=0";
    private final String SQL_UPDATE_READ = "UPDATE PrivateMsgBean SET isRead=1 WHERE ownerId=? AND uid=? AND isRead=0";


    public PrivateMsgDao(AppDatabase appDatabase) {
        this.dbHelper = appDatabase;
    }

    /**
     * Compares two possibly empty strings. When StringUtils reports both empty they count as
     * equal. When only first is empty, equals is called on second, so a null first is never
     * dereferenced; for example ("", "a") gives "a".equals(""), which is false. Otherwise
     * first.equals(second) decides. The profile-sync code uses this to skip writes when nothing
     * changed.
     */
    private boolean equalsNullSafe(String first, String second) {
        if (StringUtils.isEmpty(first) && StringUtils.isEmpty(second)) {
            return true;
        } else if (TextUtils.isEmpty(first)) {
            return second.equals(first);
        }
        return first.equals(second);
    }

    /**
     * 插入私信
     *
     * @param msg 将要入到数据库的私信对象
     */
    public void saveMsg(PrivateMsgBean msg) {
        // A null message is logged and ignored, so nothing reaches either table.
        if (msg == null) {
            LogUtils.logInfo(TAG, "插入私信时,私信对象为空!");
            return;
        }
        // This must run before the message is stored. If it ran later, getLastMsg would return
        // this same message, the gap would be zero and no divider would ever be added.
        addTimeMarkerIfNeeded(msg);
        ContentValues values = new ContentValues();
        // Column values for the PriMsg row; the same ContentValues serves both the update and the
        // insert branch below.
        values.put("msgId", msg.getMsgId());
        values.put("uid", msg.getUid());
        values.put("ownerId", msg.getOwnerId());
        values.put("msg", msg.getMsg());
        values.put("relation", msg.getRelation());
        values.put("send_time", msg.getSendtime());
        values.put("is_read", msg.getIsRead());
        values.put("chat_type", msg.getChatType());
        values.put("message_type", msg.getMsgType());
        values.put("gid", msg.getGid());
        values.put("url", msg.getUrl());
        values.put("feedId", msg.getFeedId());
        values.put("jump", msg.getJump());
        values.put("guarduid", msg.getGuarduid());
        values.put("guardnick", msg.getGuardnick());
        values.put("guardhead", msg.getGuardhead());

        // The boolean sex is stored as 1 or 0, and the comparison below uses the same encoding, so
        // a stored 1 matches true.
        int sex = msg.getSex() ? 1 : 0;
        ContentValues valuess = new ContentValues();
        valuess.put("uid", msg.getUid());
        valuess.put("head_image", msg.getHeadimage());
        valuess.put("sex", sex);
        valuess.put("nickname", msg.getNickname());
        valuess.put("user_level", msg.getLevel());

        // Only chat_type 1 messages carry a profile that is written into the user table; other
        // chat types leave that table untouched.
        if (msg.getChatType() == 1) {
            Cursor cs = this.dbHelper.query("user", null,
                    "uid=?", new String[]{msg.getUid() + ""}, null, null, null);
            if (cs != null && cs.moveToNext()) {
                String headImage = cs.getString(cs.getColumnIndex("head_image"));
                int headSex = cs.getInt(cs.getColumnIndex("sex"));
                String nickname = cs.getString(cs.getColumnIndex("nickname"));
                int level = cs.getInt(cs.getColumnIndex("user_level"));
                // The user row is rewritten only when head image, sex, nickname or level differ
                // from the stored values, which avoids an update for every incoming message from
                // the same sender.
                if (!equalsNullSafe(headImage, msg.getHeadimage())
                        || headSex != sex
                        || !equalsNullSafe(nickname, msg.getNickname())
                        || level != msg.getLevel()) {
                    long i = this.dbHelper.update("user", valuess,
                            "uid=?", new String[]{msg.getUid() + ""});
                }
                cs.close();
            } else {
                // No existing user row: the cursor may still be non-null and empty, so it is
                // closed before inserting the new profile row.
                if (cs != null) {
                    cs.close();
                }
                this.dbHelper.insert("user", null, valuess);
            }
        }
        // Looks for an existing copy of this message. A row counts as the same message only when
        // msgId, ownerId, uid and chat_type all match, so equal msgIds under another chat type are
        // stored separately.
        Cursor cursor = this.dbHelper.query("PriMsg", new String[]{"id", "is_read"}, "msgId=? AND ownerId=? AND uid=? AND "
                + "chat_type=?", new String[]{msg.getMsgId() + "", msg.getOwnerId() + "", msg.getUid() + "", msg.getChatType() + ""}, null, null, null);

        long result;
        // Upsert path. Saving a message that is already stored replaces its columns in place
        // rather than adding a duplicate row.
        if (cursor.moveToNext()) {
            try {
                // Copies the stored is_read value over the incoming one, so re-saving a message
                // the user has already read does not turn it back into unread. If reading the
                // column throws, the incoming is_read is kept.
                values.put("is_read", cursor.getString(cursor.getColumnIndex("is_read")));
            } catch (Exception e) {
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            }
            result = this.dbHelper.update("PriMsg", values, "msgId=? AND ownerId=? AND "
                            + "uid=? AND "
                            + "chat_type=?",
                    new String[]{msg.getMsgId() + "", msg.getOwnerId() + "", msg.getUid() + "", msg.getChatType() + ""});
        } else {
            // No match, so a new row is inserted; result holds the insert's return value and is
            // only logged.
            values.put("msgId", msg.getMsgId());
            result = this.dbHelper.insert("PriMsg", null, values);
        }
        Log.d("PriMsg", "insertOrUpdate=====" + cursor.moveToNext() + "======" + result);

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 判断是否需要插入时间分割
     */
    private void addTimeMarkerIfNeeded(PrivateMsgBean msg) {
        // Compares the new message with the latest real message of the same owner and uid, and
        // writes a divider row when the gap is large enough.
        if (msg == null) {
            LogUtils.logInfo(TAG, "插入私信时,私信对象为空!");
            return;
        }
        // getLastMsg excludes chat_type 2 rows, so the gap is always measured against a real
        // message and never against an earlier divider.
        PrivateMsgBean latestMsg = getLastMsg(msg.getOwnerId() + "", msg.getUid() + "");
        // A first message in a conversation has no predecessor, so it never gets a divider.
        if (latestMsg != null) {
            //判断是否需要插入时间标志
            if (msg.getSendtime() > latestMsg.getSendtime() + 120L) {
                // The divider takes the new message's send_time, owner, uid and relation, so it
                // sorts next to that message and follows later relation changes and deletions for
                // the conversation.
                PrivateMsgBean timeMsg = new PrivateMsgBean();
                timeMsg.setChatType(2);
                timeMsg.setSendtime(msg.getSendtime());
                timeMsg.setOwnerId(msg.getOwnerId());
                timeMsg.setUid(msg.getUid());
                // Dividers are written as read, so the is_read=0 queries do not pick them up.
                timeMsg.setIsRead(1);
                timeMsg.setMsgType(0);
                timeMsg.setRelation(msg.getRelation());
                insertTimeMsg(timeMsg);
            }
        }
    }

    /**
     * 插入时间分割对象
     */
    private void insertTimeMsg(PrivateMsgBean msg) {
        // Plain insert with no duplicate check. Only the base columns are written, so gid, url,
        // feedId, jump and the guard fields are left to their column defaults.
        if (msg == null) {
            LogUtils.logInfo(TAG, "插入私信时,私信对象为空!");
            return;
        }
        ContentValues values = new ContentValues();
        values.put("msgId", msg.getMsgId());
        values.put("uid", msg.getUid());
        values.put("ownerId", msg.getOwnerId());
        values.put("msg", msg.getMsg());
        values.put("relation", msg.getRelation());
        values.put("send_time", msg.getSendtime());
        values.put("is_read", msg.getIsRead());
        values.put("chat_type", msg.getChatType());
        values.put("message_type", msg.getMsgType());

        long result = this.dbHelper.insert("PriMsg", null, values);
        Log.d("PriMsg", "insertTimeMsg=====result======" + result);
    }


    /**
     * 插入或更新用户信息
     */
    public void saveUser(UserInfo info) {
        // Same compare-then-write profile sync as in saveMsg, but driven by a UserInfo instead of
        // a message.
        if (info == null) {
            LogUtils.logInfo(TAG, "插入用户时,用户信息为空!");
            return;
        }
        int sex = info.isSex() ? 1 : 0;
        // An empty level string is stored as 1. A non-numeric string makes Integer.parseInt throw
        // NumberFormatException, and it is not caught here.
        int level = TextUtils.isEmpty(info.getUserLevel()) ? 1 : Integer.parseInt(info.getUserLevel());
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", info.getUid());
        contentValues.put("head_image", info.getHeadimage());
        contentValues.put("sex", sex);
        contentValues.put("nickname", info.getNickname());
        contentValues.put("user_level", level);
        Cursor cs = this.dbHelper.query("user", null,
                "uid=?", new String[]{info.getUid() + ""}, null, null, null);
        if (cs != null && cs.moveToNext()) {
            String headImage = cs.getString(cs.getColumnIndex("head_image"));
            int headSex = cs.getInt(cs.getColumnIndex("sex"));
            String nickname = cs.getString(cs.getColumnIndex("nickname"));
            int headLevel = cs.getInt(cs.getColumnIndex("user_level"));
            // As in saveMsg, the row is updated only when a field actually changed.
            if (!equalsNullSafe(headImage, info.getHeadimage())
                    || headSex != sex
                    || !equalsNullSafe(nickname, info.getNickname())
                    || headLevel != level) {
                long i = this.dbHelper.update("user", contentValues,
                        "uid=?", new String[]{info.getUid() + ""});
            }
            cs.close();
        } else {
            if (cs != null) {
                cs.close();
            }
            this.dbHelper.insert("user", null, contentValues);
        }
    }

    /**
     * 获取用户的最后一条消息
     */
    public PrivateMsgBean getLastMsg(String ownerId, String uid) {
        // Both ids are required. An empty one is logged and the method falls through to return
        // null, the same result as when no row matches.
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(uid)) {
            LogUtils.logInfo(TAG, "用户Id不能为空!");
        } else {
            String sql = "SELECT * FROM PriMsg WHERE ownerId=? AND uid=?";
            // Divider rows are excluded, so the result is always a real message.
            sql += " AND chat_type<>2";
            // Newest by send_time; msgId DESC breaks ties between messages sent at the same time.
            sql += " ORDER BY send_time DESC,msgId DESC LIMIT 1";
            Cursor cs = this.dbHelper.rawQuery(sql, new String[]{ownerId, uid});
            // Builds the bean from a single row. The cursor is closed before the early return
            // because the close further down is skipped on this path.
            if (cs != null && cs.moveToNext()) {
                PrivateMsgBean msg = new PrivateMsgBean();
                msg.setChatType(cs.getInt(cs.getColumnIndex("chat_type")));
                msg.setMsg(cs.getString(cs.getColumnIndex("msg")));
                msg.setRelation(cs.getInt(cs.getColumnIndex("relation")));
                msg.setOwnerId(cs.getInt(cs.getColumnIndex("ownerId")));
                msg.setMsgId(cs.getInt(cs.getColumnIndex("msgId")));
                msg.setSendtime(cs.getInt(cs.getColumnIndex("send_time")));
                msg.setIsRead(cs.getInt(cs.getColumnIndex("is_read")));
                msg.setUid(cs.getInt(cs.getColumnIndex("uid")));
                msg.setMsgType(cs.getInt(cs.getColumnIndex("message_type")));
                msg.setGid(cs.getInt(cs.getColumnIndex("gid")));
                msg.setId(cs.getInt(cs.getColumnIndex("id")));
                msg.setUrl(cs.getString(cs.getColumnIndex("url")));
                msg.setFeedId(cs.getString(cs.getColumnIndex("feedId")));
                msg.setJump(cs.getInt(cs.getColumnIndex("jump")));
                msg.setGuarduid(cs.getInt(cs.getColumnIndex("guarduid")));
                msg.setGuardnick(cs.getString(cs.getColumnIndex("guardnick")));
                msg.setGuardhead(cs.getString(cs.getColumnIndex("guardhead")));
                cs.close();
                return msg;
            }
            if (cs != null) {
                cs.close();
            }
        }
        return null;
    }

    /**
     * 查询某个分组的所有用户的未读消息数
     */
    public List<PrivateMsgBean> getUnreadCountByRelation(String ownerId, String relation) {
        // Returns null for an empty ownerId but an empty or filled list otherwise, so callers must
        // handle both.
        if (TextUtils.isEmpty(ownerId)) {
            LogUtils.logInfo(TAG, "用户Id不能为空!");
        } else {
            LogUtils.logInfo(TAG, "===queryUnreadCountByRelation===ownerId:" + ownerId);
            List<PrivateMsgBean> list = new ArrayList<>();
            List<String> args = new ArrayList<>();
            args.add(ownerId);
            // Dividers are excluded and only unread rows are counted.
            String sql = "SELECT uid,count(*) FROM PriMsg WHERE is_read=0 AND ownerId=?";
            sql = sql + " AND chat_type <>2";
            // An empty relation drops the relation filter, so the count spans every relation
            // group.
            if (!TextUtils.isEmpty(relation)) {
                sql = sql + " AND relation=?";
                args.add(relation);
            }
            // Only relation "2" adds GROUP BY uid, giving one row per uid with its own count. For
            // any other relation, the aggregate without grouping yields a single row whose count
            // is the total for the filter.
            if ("2".equals(relation)) {
                sql = sql + " GROUP BY uid";
            }
            Cursor cs = this.dbHelper.rawQuery(sql, args.toArray(new String[0]));
            while (cs != null && cs.moveToNext()) {
                PrivateMsgBean msg = new PrivateMsgBean();
                msg.setUid(cs.getInt(cs.getColumnIndex("uid")));
                // The count is read by the literal column name "count(*)", so that expression must
                // not be given an alias in the SQL.
                msg.setUnreadCount(cs.getInt(cs.getColumnIndex("count(*)")));
                list.add(msg);
            }
            if (cs != null) {
                cs.close();
            }
            return list;
        }
        return null;
    }

    /**
     * 查询所有用户的最后一条消息
     */
    public ArrayList<PrivateMsgBean> getLastMsgByRelation(String ownerId, String relation) {
        // Returns null for an empty ownerId; otherwise a list that may be empty.
        if (TextUtils.isEmpty(ownerId)) {
            LogUtils.logInfo(TAG, "用户Id不能为空!");
        } else {
            LogUtils.logInfo(TAG, "===queryLastMsgByRelation===ownerId:" + ownerId + "===relation:" + relation);
            ArrayList<PrivateMsgBean> arrayList = new ArrayList<>();
            Cursor cs = null;
            try {
                String sql;
                String[] args;
                // For relation "2" the inner query filters and orders the rows, and the outer
                // GROUP BY t.uid returns one row per conversation partner.
                if ("2".equals(relation)) {
                    sql = "SELECT * FROM (SELECT * FROM PriMsg WHERE ownerId=? AND relation=?";
                    sql += " AND chat_type<>2";
                    sql += " ORDER BY send_time ASC,msgId DESC) t GROUP BY t.uid";
                    args = new String[]{ownerId, relation};
                } else {
                    // For any other relation, only the single newest real message is returned,
                    // across all uids; an empty relation also drops the relation filter.
                    sql = "SELECT * FROM PriMsg WHERE ownerId=?";
                    if (!TextUtils.isEmpty(relation)) {
                        sql += " AND relation=?";
                        args = new String[]{ownerId, relation};
                    } else {
                        args = new String[]{ownerId};
                    }
                    sql += " AND chat_type<>2";
                    sql += " ORDER BY send_time DESC,msgId DESC LIMIT 1";
                }
                cs = this.dbHelper.rawQuery(sql, args);
                while (cs != null && cs.moveToNext()) {
                    PrivateMsgBean msg = new PrivateMsgBean();
                    msg.setChatType(cs.getInt(cs.getColumnIndex("chat_type")));
                    msg.setMsg(cs.getString(cs.getColumnIndex("msg")));
                    msg.setRelation(cs.getInt(cs.getColumnIndex("relation")));
                    msg.setOwnerId(cs.getInt(cs.getColumnIndex("ownerId")));
                    msg.setMsgId(cs.getInt(cs.getColumnIndex("msgId")));
                    msg.setSendtime(cs.getInt(cs.getColumnIndex("send_time")));
                    msg.setIsRead(cs.getInt(cs.getColumnIndex("is_read")));
                    msg.setUid(cs.getInt(cs.getColumnIndex("uid")));
                    msg.setMsgType(cs.getInt(cs.getColumnIndex("message_type")));
                    msg.setGid(cs.getInt(cs.getColumnIndex("gid")));
                    msg.setId(cs.getInt(cs.getColumnIndex("id")));
                    msg.setUrl(cs.getString(cs.getColumnIndex("url")));
                    msg.setFeedId(cs.getString(cs.getColumnIndex("feedId")));
                    msg.setJump(cs.getInt(cs.getColumnIndex("jump")));
                    msg.setGuarduid(cs.getInt(cs.getColumnIndex("guarduid")));
                    msg.setGuardnick(cs.getString(cs.getColumnIndex("guardnick")));
                    msg.setGuardhead(cs.getString(cs.getColumnIndex("guardhead")));
                    // Each result row runs its own lookup in the user table. The profile is
                    // attached only when a user row exists, so getUserInfo stays unset for senders
                    // that were never saved.
                    UserInfo userInfo = new UserInfo();
                    Cursor userCs = this.dbHelper.query("user", null,
                            "uid=?", new String[]{msg.getUid() + ""}, null, null, null);
                    if (userCs.moveToNext()) {
                        userInfo.setUserLevel(userCs.getInt(userCs.getColumnIndex("user_level")) + "");
                        userInfo.setNickname(userCs.getString(userCs.getColumnIndex("nickname")));
                        userInfo.setSex(userCs.getInt(userCs.getColumnIndex("sex")) == 1 ? true : false);
                        userInfo.setHeadimage(userCs.getString(userCs.getColumnIndex("head_image")));
                        userInfo.setUid(userCs.getInt(userCs.getColumnIndex("uid")) + "");
                        msg.setUserInfo(userInfo);
                    }
                    if (userCs != null) {
                        userCs.close();
                    }
                    arrayList.add(msg);
                }
                LogUtils.logInfo(TAG, "===queryLastMsgByRelation====uid : " + arrayList.get(0).getUid());
            } catch (Exception e) {
                LogUtils.logInfo(TAG, e.toString());
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
            return arrayList;
        }
        return null;
    }

    /**
     * 查询消息列表
     */
    public ArrayList<PrivateMsgBean> getMsgList(String ownerId, String uid, String relation) {
        if (TextUtils.isEmpty(ownerId)) {
            LogUtils.logInfo(TAG, "用户Id不能为空!");
        } else {
            LogUtils.logInfo(TAG, "===queryMsg===ownerId:" + ownerId + "===uid:" + uid + "===relation:" + relation);
            ArrayList<PrivateMsgBean> arrayList = new ArrayList<>();
            Cursor cs = null;
            try {
                // The profile is loaded once, and this one UserInfo instance is shared by every
                // message in the list. Unlike the last-message queries, it is attached even when
                // no user row was found, in which case it stays empty.
                UserInfo userInfo = new UserInfo();
                if (!TextUtils.isEmpty(uid)) {
                    Cursor userCs = this.dbHelper.query("user", null,
                            "uid=?", new String[]{uid}, null, null, null);
                    if (userCs != null && userCs.moveToNext()) {
                        userInfo.setUserLevel(userCs.getInt(userCs.getColumnIndex("user_level")) + "");
                        userInfo.setNickname(userCs.getString(userCs.getColumnIndex("nickname")));
                        userInfo.setSex(userCs.getInt(userCs.getColumnIndex("sex")) == 1 ? true : false);
                        userInfo.setHeadimage(userCs.getString(userCs.getColumnIndex("head_image")));
                        userInfo.setUid(userCs.getInt(userCs.getColumnIndex("uid")) + "");
                    }
                    if (userCs != null) {
                        userCs.close();
                    }
                }

                List<String> args = new ArrayList<>();
                args.add(ownerId);
                // No chat_type filter here, so divider rows are returned in line with the messages
                // for display.
                String sql = "SELECT * FROM PriMsg WHERE ownerId=?";
                // uid and relation are optional; each one adds its condition and bind argument
                // only when it is non-empty, which keeps args in step with the placeholders.
                if (!TextUtils.isEmpty(uid)) {
                    sql += " AND uid=?";
                    args.add(uid);
                }
                if (!TextUtils.isEmpty(relation)) {
                    sql += " AND relation=?";
                    args.add(relation);
                }
                // Oldest first for display; msgId ASC orders messages that share a send_time.
                sql += " ORDER BY send_time ASC,msgId ASC";
                cs = this.dbHelper.rawQuery(sql, args.toArray(new String[0]));

                while (cs != null && cs.moveToNext()) {
                    PrivateMsgBean msg = new PrivateMsgBean();
                    msg.setChatType(cs.getInt(cs.getColumnIndex("chat_type")));
                    msg.setMsg(cs.getString(cs.getColumnIndex("msg")));
                    msg.setRelation(cs.getInt(cs.getColumnIndex("relation")));
                    msg.setOwnerId(cs.getInt(cs.getColumnIndex("ownerId")));
                    msg.setMsgId(cs.getInt(cs.getColumnIndex("msgId")));
                    msg.setSendtime(cs.getInt(cs.getColumnIndex("send_time")));
                    msg.setIsRead(cs.getInt(cs.getColumnIndex("is_read")));
                    msg.setUid(cs.getInt(cs.getColumnIndex("uid")));
                    msg.setMsgType(cs.getInt(cs.getColumnIndex("message_type")));
                    msg.setGid(cs.getInt(cs.getColumnIndex("gid")));
                    msg.setId(cs.getInt(cs.getColumnIndex("id")));
                    msg.setUrl(cs.getString(cs.getColumnIndex("url")));
                    msg.setFeedId(cs.getString(cs.getColumnIndex("feedId")));
                    msg.setJump(cs.getInt(cs.getColumnIndex("jump")));
                    msg.setGuarduid(cs.getInt(cs.getColumnIndex("guarduid")));
                    msg.setGuardnick(cs.getString(cs.getColumnIndex("guardnick")));
                    msg.setGuardhead(cs.getString(cs.getColumnIndex("guardhead")));
                    msg.setUserInfo(userInfo);

                    arrayList.add(msg);
                }
            } catch (Exception e) {
                LogUtils.logInfo(TAG, e.getMessage());
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
            // The list is logged and returned even after a caught exception, possibly holding only
            // the rows read before it.
            LogUtils.logInfo(TAG, "===queryMsg===list:" + arrayList.toString());
            return arrayList;
        }
        return null;
    }

    /**
     * 将未读消息标记为已读，uid为空时标记全部
     */
    public int updateAllMsgIsRead(String ownerId, String uid) {
        // Returns the number of rows changed, 0 when nothing was unread.
        LogUtils.logInfo(TAG, "===updateAllMsgIsRead===ownerId:" + ownerId);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        String sql = null;
        String[] args = null;
        // With a uid, only that conversation is marked read. With an empty uid, every unread row
        // of the owner is marked, across all partners and relations.
        if (!TextUtils.isEmpty(uid)) {
            sql = "ownerId=? AND uid=? AND is_read=0";
            args = new String[]{ownerId, uid};
        } else {
            sql = "ownerId=? AND is_read=0";
            args = new String[]{ownerId};
        }
        int result = this.dbHelper.update("PriMsg", values, sql, args);
        LogUtils.logInfo(TAG, "===updateAllMsgIsRead===uid:" + uid + "===ownerId:" + ownerId + "===result:" + result);
        return result;
    }

    /**
     * 将某个分组的未读消息标记为已读
     */
    public int updateAllMsgIsReadByRelation(String ownerId, String relation) {
        LogUtils.logInfo(TAG, "===updateAllMsgIsReadByRelation===ownerId:" + ownerId);
        ContentValues values = new ContentValues();
        values.put("is_read", 1);

        // Both ownerId and relation are bound as arguments, so this covers one relation group
        // only, across all uids in it.
        String sql = "ownerId=? AND relation=? AND is_read=0";
        String[] args = new String[]{ownerId, relation};
        int result = this.dbHelper.update("PriMsg", values, sql, args);
        LogUtils.logInfo(TAG, "===updateAllMsgIsReadByRelation===ownerId:" + ownerId + "===relation:" + relation + "===result:" + result);
        return result;
    }

    /**
     * 更新当前用户与uid的关系
     *
     * @param ownerId 当前用户uid
     */
    public int updateMsgRelation(String ownerId, String uid, String relation) {
        LogUtils.logInfo(TAG, "===updateMsgRelation===ownerId:" + ownerId);
        ContentValues values = new ContentValues();
        // Moves the whole conversation with uid to the new relation group, divider rows included,
        // so the relation-filtered queries then list it under the new group.
        values.put("relation", relation);
        int result = this.dbHelper.update("PriMsg", values, "ownerId=? AND uid=? ", new String[]{ownerId, uid});
        LogUtils.logInfo(TAG, "===updateMsgRelation===uid:" + uid + "===ownerId:" + ownerId + "===relation:" + relation + "===result:" + result);
        return result;
    }

    /**
     * 查询用户的未读消息
     *
     * @return 未读消息Id组
     */
    public String getUnreadMsgIds(String ownerId, String uid) {
        // Returns null for an empty ownerId, an empty string when nothing is unread, and otherwise
        // comma-separated msgIds.
        if (TextUtils.isEmpty(ownerId)) {
            LogUtils.logInfo(TAG, "用户Id不能为空!");
        } else {
            LogUtils.logInfo(TAG, "===queryUnreadMsgId===ownerId:" + ownerId);
            StringBuffer ids = new StringBuffer();
            Cursor cs = null;
            try {
                String sql = "SELECT msgId FROM PriMsg WHERE ownerId=? AND is_read=0";
                String[] args = new String[]{ownerId};
                // The uid filter is optional; the args array is rebuilt so it matches the extra
                // placeholder.
                if (!TextUtils.isEmpty(uid)) {
                    sql += " AND uid=?";
                    args = new String[]{ownerId, uid};
                }
                cs = this.dbHelper.rawQuery(sql, args);
                // Every id is followed by a comma, for example msgIds 5 and 7 give "5,7," before
                // trimming.
                while (cs != null && cs.moveToNext()) {
                    ids.append(cs.getInt(cs.getColumnIndex("msgId")));
                    ids.append(",");
                }
            } catch (Exception e) {
                LogUtils.logInfo(TAG, e.toString());
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
            // Removes the trailing comma, turning "5,7," into "5,7". The length check leaves an
            // empty buffer alone, since it has no comma to remove.
            if (ids.length() > 0) {
                return ids.deleteCharAt(ids.toString().lastIndexOf(',')).toString();
            } else {
                return ids.toString();
            }
        }
        return null;
    }


    /**
     * 查询每个粉丝的未读消息数
     */
    public List<PrivateMsgBean> getUnreadCountForEveryFans(String ownerId) {
        // Same per-uid unread count as the relation "2" case above, but fixed to relation 1 and
        // always grouped by uid.
        if (TextUtils.isEmpty(ownerId)) {
            LogUtils.logInfo(TAG, "用户Id不能为空!");
        } else {
            LogUtils.logInfo(TAG, "===queryUnreadCountForEveryFans===ownerId:" + ownerId);
            List<PrivateMsgBean> list = new ArrayList<>();
            String sql = "SELECT uid,count(*) FROM PriMsg WHERE is_read=0 AND ownerId=?";
            sql = sql + " AND relation=1";
            sql = sql + " AND chat_type <>2";
            sql = sql + " GROUP BY uid";
            Cursor cs = this.dbHelper.rawQuery(sql, new String[]{ownerId});
            while (cs != null && cs.moveToNext()) {
                PrivateMsgBean msg = new PrivateMsgBean();
                msg.setUid(cs.getInt(cs.getColumnIndex("uid")));
                msg.setUnreadCount(cs.getInt(cs.getColumnIndex("count(*)")));
                list.add(msg);
            }
            if (cs != null) {
                cs.close();
            }
            return list;
        }
        return null;
    }

    /**
     * 查询每个粉丝的最后一条消息
     */
    public ArrayList<PrivateMsgBean> getLastMsgForEveryFans(String ownerId) {
        if (TextUtils.isEmpty(ownerId)) {
            LogUtils.logInfo(TAG, "用户Id不能为空!");
        } else {
            LogUtils.logInfo(TAG, "===queryLastMsgForEveryFans===ownerId:" + ownerId);
            ArrayList<PrivateMsgBean> arrayList = new ArrayList<>();
            Cursor cs = null;
            try {
                String sql;
                // Same per-uid grouping as the relation "2" branch of getLastMsgByRelation, but
                // fixed to relation 1. The owner id is the only bind argument.
                sql = "SELECT * FROM (SELECT * FROM PriMsg WHERE ownerId=? AND relation=1";
                sql += " AND chat_type<>2";
                sql += " ORDER BY send_time ASC,msgId DESC) t GROUP BY t.uid";
                cs = this.dbHelper.rawQuery(sql, new String[]{ownerId});
                while (cs != null && cs.moveToNext()) {
                    PrivateMsgBean msg = new PrivateMsgBean();
                    msg.setChatType(cs.getInt(cs.getColumnIndex("chat_type")));
                    msg.setMsg(cs.getString(cs.getColumnIndex("msg")));
                    msg.setRelation(cs.getInt(cs.getColumnIndex("relation")));
                    msg.setOwnerId(cs.getInt(cs.getColumnIndex("ownerId")));
                    msg.setMsgId(cs.getInt(cs.getColumnIndex("msgId")));
                    msg.setSendtime(cs.getInt(cs.getColumnIndex("send_time")));
                    msg.setIsRead(cs.getInt(cs.getColumnIndex("is_read")));
                    msg.setUid(cs.getInt(cs.getColumnIndex("uid")));
                    msg.setMsgType(cs.getInt(cs.getColumnIndex("message_type")));
                    msg.setGid(cs.getInt(cs.getColumnIndex("gid")));
                    msg.setId(cs.getInt(cs.getColumnIndex("id")));
                    msg.setUrl(cs.getString(cs.getColumnIndex("url")));
                    msg.setFeedId(cs.getString(cs.getColumnIndex("feedId")));
                    msg.setJump(cs.getInt(cs.getColumnIndex("jump")));
                    msg.setGuarduid(cs.getInt(cs.getColumnIndex("guarduid")));
                    msg.setGuardnick(cs.getString(cs.getColumnIndex("guardnick")));
                    msg.setGuardhead(cs.getString(cs.getColumnIndex("guardhead")));
                    UserInfo userInfo = new UserInfo();
                    // Profiles are looked up per row and attached only when a user row exists, as
                    // in getLastMsgByRelation.
                    Cursor userCs = this.dbHelper.query("user", null,
                            "uid=?", new String[]{msg.getUid() + ""}, null, null, null);
                    if (userCs.moveToNext()) {
                        userInfo.setUserLevel(userCs.getInt(userCs.getColumnIndex("user_level")) + "");
                        userInfo.setNickname(userCs.getString(userCs.getColumnIndex("nickname")));
                        userInfo.setSex(userCs.getInt(userCs.getColumnIndex("sex")) == 1 ? true : false);
                        userInfo.setHeadimage(userCs.getString(userCs.getColumnIndex("head_image")));
                        userInfo.setUid(userCs.getInt(userCs.getColumnIndex("uid")) + "");
                        msg.setUserInfo(userInfo);
                    }
                    if (userCs != null) {
                        userCs.close();
                    }
                    arrayList.add(msg);
                }
            } catch (Exception e) {
                LogUtils.logInfo(TAG, e.toString());
                if (AppConfig.DEBUG) {
                    e.printStackTrace();
                }
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
            return arrayList;
        }
        return null;
    }

    /**
     * Removes every PriMsg row between owner and uid, including divider rows; the user table row
     * is kept.
     */
    public int deleteByUid(String ownerId, String uid) {
        // Empty ids are only logged; the delete still runs with the values given, and the method
        // returns the number of rows removed.
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(uid)) {
            LogUtils.logInfo(TAG, "删除用户私信时,用户id不可为空!");
        }
        int result = this.dbHelper.delete("PriMsg", "ownerId=? AND uid=?", new String[]{ownerId, uid});
        LogUtils.logInfo(TAG, "===deleteByUid===ownerId:" + ownerId + "===uid:" + uid + "===result:" + result);
        return result;
    }

    /**
     * Deletes by the table's own id column, not by msgId; an empty id is only logged before the
     * delete runs.
     */
    public int deleteById(String id) {
        if (TextUtils.isEmpty(id)) {
            LogUtils.logInfo(TAG, "删除用户私信时,id不可为空!");
        }
        int result = this.dbHelper.delete("PriMsg", "id=?", new String[]{id});
        LogUtils.logInfo(TAG, "===deleteByid===Id:" + id + "===result:" + result);
        return result;
    }

    public int deleteByMsgId(String ownerId, String msgId, String uid, String chatType) {
        // All four values are checked only for logging. chatType is not part of the WHERE clause,
        // so rows of every chat type with this uid, msgId and ownerId are removed.
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(msgId) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(chatType)) {
            LogUtils.logInfo(TAG, "删除用户私信时,必要信息不可为空!");
        }
        int result = this.dbHelper.delete("PriMsg", "uid=? AND msgId=? AND ownerId=? ", new String[]{uid, msgId, ownerId});
        LogUtils.logInfo(TAG, "===deleteByid===ownerId:" + ownerId + "===msgId:" + msgId + "===uid:" + uid + "===chatType:" + chatType + "===result:" + result);
        return result;
    }
}
