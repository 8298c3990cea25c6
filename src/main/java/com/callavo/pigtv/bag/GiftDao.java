/*
 * Stores gift data in SQLite across three tables: gift details (tb_gift), display order and
 * visibility (tb_gift_sort), and package counts per member (tb_gift_package). Every method works
 * through one static database handle. Each calls getDatabase first, and if no handle is available
 * it returns its empty result (null, false, -1 or nothing). Sorted and single-gift reads left join
 * the sort table to the details table, so details written by saveGift appear only for gifts that
 * replaceGiftSorts also listed. Package rows are written under the current UserSession.uid.
 * Exceptions are caught inside each method and printed only when AppConfig.DEBUG is set, so
 * callers see no error beyond the fallback value.
 */
package com.callavo.pigtv.bag;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.AppConfig;
import com.callavo.pigtv.common.UserSession;
import com.callavo.pigtv.common.util.LogUtils;
import com.callavo.pigtv.common.util.StringUtils;
import com.callavo.pigtv.database.GiftDatabaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static, so every caller shares the db field below, and the methods need no
 * instance.
 */
public class GiftDao {

    public static final String TABLE_GIFT = "tb_gift";
    public static final String TABLE_GIFT_SORT = "tb_gift_sort";
    public static final String TABLE_GIFT_PACKAGE = "tb_gift_package";
    private static final String TAG = "Gift";

    /**
     * getGiftSorts assigns this value to every item it builds, in place of any atype stored in the
     * sort table.
     */
    public static final int DEFAULT_ATTR_TYPE = 9;

    public static final int ATTR_TYPE_1 = 1;

    public static final int ATTR_TYPE_2 = 2;

    public static final int ATTR_TYPE_3 = 3;

    public static final int ATTR_TYPE_4 = 4;

    public static final int ATTR_TYPE_5 = 5;

    public static final int ATTR_TYPE_6 = 6;

    /**
     * Column names shared by all three tables; each table uses only some of them, as the insert
     * methods below show.
     */
    public static class GiftColumns implements BaseColumns {

        /**
         * Written only into tb_gift_package rows, from UserSession.uid; queryPackageCount and
         * getPackageGifts filter on it.
         */
        public static final String MEMBER_ID = "mid"; // 包裹表

        public static final String GIFT_ID = "gid";

        public static final String COVER = "gcover";

        public static final String VERSION = "gver";

        public static final String SERVER_VERSION = "sver";

        public static final String NAME = "gname";

        public static final String TYPE = "gtype";

        public static final String FRAME_URL = "gframeurl";

        public static final String PRICE = "gprice";

        public static final String DURATION = "gduration";

        public static final String ATTR_TYPE = "atype";

        public static final String SMALL_IMAGES = "simgs";

        public static final String BIG_IMAGES = "bimgs";

        public static final String PREVIEW_IMAGES = "pimgs";

        public static final String NUM_TYPE = "gnumtype";

        public static final String SORT = "gsort";

        public static final String SHOW = "isshow";

        public static final String SKIN = "skin";

        /**
         * Quantity of a gift in a package row; refreshPackageGifts adds incoming amounts to it.
         */
        public static final String COUNT = "num";

        public static final String STATUS = "gstatus";
    }

    /**
     * Shared handle, set by getDatabase and cleared by closeDatabase; other methods read it
     * directly after calling getDatabase.
     */
    private static SQLiteDatabase db = null;

    /**
     * 缓存排序列表
     */
    public static boolean replaceGiftSorts(Context context,
            List<GiftItem> items) {
        // Wipes tb_gift_sort and rewrites it from items; an empty or null list returns false and
        // leaves the old rows in place.
        if (items == null || items.size() == 0) {
            return false;
        }
        boolean isOk = true;
        // 写入数据
        getDatabase();
        if (db == null) {
            return false;
        }

        try {
            if (db != null) {

                // Every existing sort row is removed before the loop, so the table ends up holding
                // exactly the rows inserted below.
                db.delete(TABLE_GIFT_SORT, null, null);
                ContentValues values = new ContentValues();
                // Walks the list from last to first, so the last item is inserted first; one
                // ContentValues is reused because each put overwrites the same five keys.
                for (int i = items.size() - 1; i >= 0; i--) {
                    GiftItem item = items.get(i);
                    values.put(GiftColumns.GIFT_ID, item.giftId);
                    values.put(GiftColumns.VERSION, item.version);
                    values.put(GiftColumns.ATTR_TYPE, item.attrType);
                    values.put(GiftColumns.SORT, item.sort);
                    values.put(GiftColumns.SHOW, item.show ? 1 : 0);
                    long id = db.insert(TABLE_GIFT_SORT, null, values);
                    // isOk turns false only when an insert returns -1; an exception thrown during
                    // the loop is caught below and leaves isOk unchanged.
                    if (id == -1) {
                        LogUtils.logInfo("GiftDetail",
                                "GiftDetail gift sort added " + " gift id :  "
                                        + item.giftId);
                        isOk = false;
                    }
                }
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        }
        return isOk;
    }

    /**
     * 查找所有礼物排序
     */
    public static ArrayList<GiftItem> getGiftSorts(Context context) {
        // Reads only the sort-table columns; detail fields such as name and cover stay null or
        // zero on the returned items.
        ArrayList<GiftItem> items = null;
        getDatabase();
        if (db == null) {
            return items;
        }
        Cursor cursor = null;
        try {
            items = new ArrayList<GiftItem>();
            // No ORDER BY here, so callers wanting gsort order must sort the list themselves or
            // use getSortedGifts.
            String sql = "select * from " + TABLE_GIFT_SORT;
            if (db != null) {
                cursor = db.rawQuery(sql, null);
                // A null cursor returns null rather than the empty list created just above.
                if (cursor == null)
                    return null;
                GiftItem item = null;
                while (cursor.moveToNext()) {
                    item = new GiftItem();
                    item.giftId = cursor.getString(cursor
                            .getColumnIndex(GiftColumns.GIFT_ID));
                    item.version = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.VERSION));
                    item.sort = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.SORT));
                    item.show = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.SHOW)) == 1 ? true
                            : false;
                    item.attrType = DEFAULT_ATTR_TYPE;
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * 查找所有排序好的礼物详情
     */
    public static ArrayList<GiftItem> getSortedGifts(Context context) {
        // Builds full gift items in display order by joining each sort row with its details.
        ArrayList<GiftItem> items = null;
        getDatabase();

        if (db == null) {
            return items;
        }
        Cursor cursor = null;
        try {
            items = new ArrayList<GiftItem>();
            // Left join keeps sort rows that have no tb_gift row, so such items come back with
            // only sort-table values and NULL detail columns; ordering by tb1.gsort ascending puts
            // sort 1 before sort 5.
            String sql = "select * from "
                    + TABLE_GIFT_SORT
                    + " as tb1 left join "
                    + TABLE_GIFT
                    + " as tb2 on tb1.gid = tb2.gid order by tb1.gsort asc";

            if (db != null) {
                cursor = db.rawQuery(sql, null);
                if (cursor == null) {
                    return null;
                }
                GiftItem item = null;
                while (cursor.moveToNext()) {
                    item = new GiftItem();
                    item.giftId = cursor.getString(cursor
                            .getColumnIndex(GiftColumns.GIFT_ID));
                    item.cover = cursor.getString(cursor
                            .getColumnIndex(GiftColumns.COVER));
                    item.version = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.VERSION));
                    item.name = cursor.getString(cursor
                            .getColumnIndex(GiftColumns.NAME));
                    item.serverVersion = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.SERVER_VERSION));
                    item.type = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.TYPE));
                    item.frameUrl = cursor.getString(cursor
                            .getColumnIndex(GiftColumns.FRAME_URL));
                    item.smallImages = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.SMALL_IMAGES));
                    item.bigImages = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.BIG_IMAGES));
                    item.previewImages = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.PREVIEW_IMAGES));
                    item.numType = cursor.getString(cursor
                            .getColumnIndex(GiftColumns.NUM_TYPE));
                    item.price = cursor.getString(cursor
                            .getColumnIndex(GiftColumns.PRICE));
                    item.duration = cursor.getFloat(cursor
                            .getColumnIndex(GiftColumns.DURATION));
                    item.attrType = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.ATTR_TYPE));
                    item.sort = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.SORT));
                    item.skin = cursor.getString(cursor
                            .getColumnIndex(GiftColumns.SKIN));
                    item.show = cursor.getInt(cursor
                            .getColumnIndex(GiftColumns.SHOW)) == 1 ? true
                            : false;
                    items.add(item);
                }
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return items;
    }

    /**
     * 查找礼物version
     */
    public static int getGiftVersion(Context context, String giftId) {
        // Looks up the stored gver for one gift in tb_gift; -1 means no handle, no cursor or no
        // matching row.
        getDatabase();
        int version = -1;
        if (db == null) {
            return version;
        }
        Cursor cursor = null;
        try {
            String sql = "select " + GiftColumns.VERSION + " from "
                    + TABLE_GIFT + " where " + GiftColumns.GIFT_ID + " = ?";
            cursor = db.rawQuery(sql, new String[] { giftId });
            if (cursor == null)
                return version;
            // If several rows match, the loop leaves the value of the last one read.
            while (cursor.moveToNext()) {
                version = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.VERSION));
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * 取得礼物serverVersion
     */
    public static int getServerVersion(Context context, String giftId) {
        // Same lookup as getGiftVersion but for the sver column, with -1 for the same missing
        // cases.
        getDatabase();
        int version = -1;
        if (db == null) {
            return version;
        }
        Cursor cursor = null;
        try {
            String sql = "select " + GiftColumns.SERVER_VERSION + " from "
                    + TABLE_GIFT + " where " + GiftColumns.GIFT_ID + " = ?";
            cursor = db.rawQuery(sql, new String[] { giftId });
            if (cursor == null)
                return version;
            while (cursor.moveToNext()) {
                version = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.SERVER_VERSION));
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return version;
    }

    /**
     * Returns one gift's details, or null when none is found; attrType, sort and show are not read
     * here and keep their defaults.
     */
    public static GiftItem getGift(Context context, String giftId) {
        GiftItem item = null;
        getDatabase();
        if (db == null) {
            return item;
        }
        Cursor cursor = null;
        try {
            // Filters on tb1.gid, so a gift present only in tb_gift and absent from the sort table
            // yields no row and this method returns null.
            String sql = "select * from " + TABLE_GIFT_SORT
                    + " as tb1 left join " + TABLE_GIFT
                    + " as tb2 on tb1.gid = tb2.gid where tb1.gid = ?";
            cursor = db.rawQuery(sql, new String[] { giftId });
            if (cursor == null) {
                return item;
            }
            // Each row replaces item, so with duplicate sort rows the last one read is returned.
            while (cursor.moveToNext()) {
                item = new GiftItem();
                item.giftId = cursor.getString(cursor
                        .getColumnIndex(GiftColumns.GIFT_ID));
                item.cover = cursor.getString(cursor
                        .getColumnIndex(GiftColumns.COVER));
                item.version = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.VERSION));
                item.name = cursor.getString(cursor
                        .getColumnIndex(GiftColumns.NAME));
                item.serverVersion = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.SERVER_VERSION));
                item.type = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.TYPE));
                item.frameUrl = cursor.getString(cursor
                        .getColumnIndex(GiftColumns.FRAME_URL));
                item.smallImages = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.SMALL_IMAGES));
                item.bigImages = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.BIG_IMAGES));
                item.previewImages = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.PREVIEW_IMAGES));
                item.numType = cursor.getString(cursor
                        .getColumnIndex(GiftColumns.NUM_TYPE));
                item.price = cursor.getString(cursor
                        .getColumnIndex(GiftColumns.PRICE));
                item.duration = cursor.getFloat(cursor
                        .getColumnIndex(GiftColumns.DURATION));
                item.skin = cursor.getString(cursor
                        .getColumnIndex(GiftColumns.SKIN));
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * 替换包裹礼物
     */
    public static void replacePackageGifts(Context context,
            List<GiftItem> items) {
        // Replaces the whole package table with items tagged with the current uid; a null or empty
        // list returns before anything is deleted.
        if (items == null || items.size() == 0) {
            return;
        }

        try {
            // Locks on the helper singleton so that this delete-and-reinsert runs as a unit
            // against other code holding the same lock.
            synchronized (GiftDatabaseHelper.getInstance(context)) {
                getDatabase();

                if (db == null) {
                    return;
                }
                LogUtils.logInfo("test", "appendPackageGifts");
                // 删除所有
                db.delete(TABLE_GIFT_PACKAGE, null, null);
                // 再插入
                ContentValues values = new ContentValues();
                // Follows the delete of every package row for all members; rows go in from the
                // last item to the first, and the literal "mid" equals GiftColumns.MEMBER_ID.
                for (int i = items.size() - 1; i >= 0; i--) {
                    GiftItem item = items.get(i);
                    values.put("mid", UserSession.uid);
                    values.put(GiftColumns.GIFT_ID, item.giftId);
                    values.put(GiftColumns.COUNT, item.count);
                    db.insert(TABLE_GIFT_PACKAGE, null, values);
                }
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Adds incoming amounts, keyed by gift id with the count as a string, to the current member's
     * stored package counts.
     */
    public static void refreshPackageGifts(Context context,
            Map<String, String> items) {
        LogUtils.logInfo("GiftDetail", "refreshPackageGifts items : "
                + (items == null ? 0 : items.size()));
        if (items == null || items.size() == 0) {
            return;
        }
        getDatabase();
        if (db == null) {
            return;
        }
        try {
            Set<String> set = items.keySet();
            for (String key : set) {
                // A value that is not a number throws NumberFormatException, caught below, which
                // stops the loop; keys saved before it keep their new counts.
                int num = Integer.valueOf(items.get(key));
                // hasPackageGift matches rows of any member while queryPackageCount reads only the
                // current uid's row. Example: stored num 3 with incoming "2" saves 5; a gift not
                // yet present saves just 2.
                if (hasPackageGift(context, key)) {
                    num += queryPackageCount(db, key);
                }
                savePackageGift(context, key, num);
                LogUtils.logInfo("GiftDetail",
                        "GiftDetail  refreshPackageGifts gid : " + key
                                + "   count  : " + num);
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses the handle passed in and returns the num of the current uid's row for giftId, or 0 when
     * there is none.
     */
    private static int queryPackageCount(SQLiteDatabase db, String giftId) {
        int count = 0;
        Cursor cursor = null;
        try {
            // The uid is appended into the SQL text, while the gift id goes in as a bound
            // argument.
            String sql = "select * from " + TABLE_GIFT_PACKAGE + " where "
                    + GiftColumns.MEMBER_ID + " = " + UserSession.uid
                    + " and " + GiftColumns.GIFT_ID + " = ?";
            cursor = db.rawQuery(sql, new String[] { giftId });
            if (cursor == null) {
                return count;
            }
            // With more than one matching row the last num read wins.
            while (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex(GiftColumns.COUNT));
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Sets one gift's package count by deleting and reinserting; an empty gift id returns without
     * touching the table.
     */
    public static void savePackageGift(Context context, String giftId, int count) {

        if (StringUtils.isEmpty(giftId)) {
            return;
        }

        getDatabase();
        if (db == null) {
            return;
        }
        try {
            // The delete matches on gid alone, so rows for that gift under every member id are
            // removed before one row for the current uid is inserted.
            String whereString = GiftColumns.GIFT_ID + " =?";
            String[] whereArgs = new String[] { giftId };

            // 先删除
            db.delete(TABLE_GIFT_PACKAGE, whereString, whereArgs);
            // 再新增
            ContentValues values = new ContentValues();
            values.put(GiftColumns.MEMBER_ID, UserSession.uid);
            values.put(GiftColumns.GIFT_ID, giftId);
            values.put(GiftColumns.COUNT, count);
            db.insert(TABLE_GIFT_PACKAGE, null, values);
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 包裹中的礼物
     */
    public static List<GiftItem> getPackageGifts(Context context,
            String memberId) {
        // Lists the package rows of one member, filling only giftId and count on each item.
        List<GiftItem> items = null;
        getDatabase();
        if (db == null) {
            return items;
        }
        String sql = "select * from " + TABLE_GIFT_PACKAGE + " where "
                + GiftColumns.MEMBER_ID + " = ?";
        // rawQuery runs outside the try, so an exception from it reaches the caller;
        // String.valueOf turns a null memberId into the text "null" instead of a null bind
        // argument.
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(memberId) });
        if (cursor == null) {
            return items;
        }
        GiftItem item = null;
        items = new ArrayList<GiftItem>();
        try {
            while (cursor.moveToNext()) {
                // giftId
                String giftId = cursor.getString(cursor
                        .getColumnIndex(GiftColumns.GIFT_ID));
                int count = cursor.getInt(cursor
                        .getColumnIndex(GiftColumns.COUNT));
                item = new GiftItem();
                item.giftId = giftId;
                item.count = count;
                items.add(item);
            }
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return items;
    }

    /**
     * 删除礼物
     */
    public static void deleteGift(Context context, String giftId) {
        // Removes the gift only from tb_gift; its sort and package rows stay, and joined reads
        // then return them without details.
        getDatabase();
        if (db == null) {
            return;
        }
        try {
            String whereString = GiftColumns.GIFT_ID + " =?";
            String[] whereArgs = new String[] { giftId };
            db.delete(TABLE_GIFT, whereString, whereArgs);
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 新增礼物
     */
    public static void saveGift(Context context, GiftItem giftItem) {

        // Writes a gift's details as a full replacement: an existing row with the same gid is
        // deleted first, then a new one is inserted.
        if (giftItem == null) {
            return;
        }
        if (hasGift(context, giftItem.giftId)) {
            deleteGift(context, giftItem.giftId);
        }
        getDatabase();
        if (db == null) {
            return;
        }
        try {
            // attrType and sort are not written to tb_gift; they come from the sort table when
            // read back through the joins.
            ContentValues values = new ContentValues();
            values.put(GiftColumns.GIFT_ID, giftItem.giftId);
            values.put(GiftColumns.COVER, giftItem.cover);
            values.put(GiftColumns.VERSION, giftItem.version);
            values.put(GiftColumns.NAME, giftItem.name);
            values.put(GiftColumns.SERVER_VERSION, giftItem.serverVersion);
            values.put(GiftColumns.TYPE, giftItem.type);
            values.put(GiftColumns.FRAME_URL, giftItem.frameUrl);
            values.put(GiftColumns.SMALL_IMAGES, giftItem.smallImages);
            values.put(GiftColumns.BIG_IMAGES, giftItem.bigImages);
            values.put(GiftColumns.PREVIEW_IMAGES, giftItem.previewImages);
            values.put(GiftColumns.NUM_TYPE, giftItem.numType);
            values.put(GiftColumns.PRICE, giftItem.price);
            values.put(GiftColumns.DURATION, giftItem.duration);
            values.put(GiftColumns.SHOW, giftItem.show);
            values.put(GiftColumns.SKIN, giftItem.skin);
            db.insert(TABLE_GIFT, null, values);
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 判断是否有该礼物
     */
    public static boolean hasGift(Context context, String giftId) {
        // Reports whether tb_gift holds at least one row for giftId, using the cursor's row count.
        boolean has = false;
        getDatabase();
        if (db == null) {
            return has;
        }
        Cursor cursor = null;
        try {
            String sql = " select * from " + TABLE_GIFT + " where "
                    + GiftColumns.GIFT_ID + " = ?";
            cursor = db.rawQuery(sql, new String[] { giftId });
            if (cursor == null) {
                return has;
            }
            // The finally block also closes the cursor on this early return when no rows match.
            int count = cursor.getCount();
            if (count <= 0) {
                return has;
            }
            cursor.close();
            has = true;
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return has;
    }

    /**
     * 判断包裹中是否有该礼物
     */
    public static boolean hasPackageGift(Context context, String giftId) {
        // Same existence check against tb_gift_package; it does not filter on member id, so a row
        // of any member counts.
        boolean has = false;
        getDatabase();
        if (db == null) {
            return has;
        }
        Cursor cursor = null;
        try {
            String sql = " select * from " + TABLE_GIFT_PACKAGE + " where "
                    + GiftColumns.GIFT_ID + " = ?";
            cursor = db.rawQuery(sql, new String[] { giftId });
            if (cursor == null) {
                return has;
            }
            int count = cursor.getCount();
            if (count <= 0) {
                return has;
            }
            cursor.close();
            has = true;
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return has;
    }

    /**
     * Synchronized lazy open: reuses the shared handle while it is open, otherwise gets one from
     * the helper built with the application context.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        if (db == null || !db.isOpen()) {
            try {
                // A stale handle still inside a transaction has it ended first; any error from
                // that is ignored so the reopen below still runs.
                if (db != null && db.inTransaction())
                    db.endTransaction();
            } catch (Exception ex) {
            }
            db = GiftDatabaseHelper.getInstance(PigTvApp.getAppContext())
                    .getDatabase();
        }
        return db;
    }

    /**
     * Deletes every package row for every member.
     */
    public static void clearPackageGifts() {
        getDatabase();
        if (db == null) {
            return;
        }
        try {
            // An empty where clause makes SQLiteDatabase.delete remove all rows of the table.
            db.delete(TABLE_GIFT_PACKAGE, "", new String[0]);
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 关闭数据库
     */
    public static void closeDatabase() {
        // Closes the shared handle and asks the helper to close its own; setting db to null makes
        // the next getDatabase call reopen.
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
            db = null;
            GiftDatabaseHelper.getInstance(PigTvApp.getAppContext())
                    .closeDatabase();
        } catch (Exception ex) {
            if (AppConfig.DEBUG) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Plain holder for one gift; each query fills a different subset of fields, so unset ones keep
     * their Java defaults.
     */
    public static final class GiftItem {

        public String giftId;

        public String cover;

        public int version = 0;

        public String name;

        public int serverVersion = 0;

        public int type = 0;

        public String frameUrl;

        public int smallImages;

        public int bigImages;

        public int previewImages;

        public String numType;

        public String price;

        /**
         * 礼物持续时长
         */
        public float duration = 0.0f;

        /**
         * No query in this class reads the gstatus column into this field.
         */
        public int status;

        /**
         * Set from tb_gift_sort by getSortedGifts, forced to DEFAULT_ATTR_TYPE by getGiftSorts,
         * and left at 0 by getGift.
         */
        public int attrType;

        public int sort;

        /**
         * Filled only by getPackageGifts; other reads leave it 0.
         */
        public int count;

        public boolean show;

        public String skin;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Falls back to the gift id when skin is empty or "0". Example: skin null and giftId "12"
         * give "12"; skin "0" with an empty giftId gives "0".
         */
        public String getSkinOrDefault() {
            if (StringUtils.isEmpty(skin) || "0".equals(skin)) {
                return getGiftIdOrDefault();
            }
            return skin;
        }

        public void setSkin(String skin) {
            this.skin = skin;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        @Override
        public String toString() {
            return "Item{" + "gid='" + giftId + '\'' + ", gcover='" + cover
                    + '\'' + ", gver=" + version + ", gname='" + name + '\''
                    + ", sver=" + serverVersion + ", gtype=" + type
                    + ", gframeurl='" + frameUrl + '\'' + ", simgs="
                    + smallImages + ", bimgs=" + bigImages + ", pimgs="
                    + previewImages + ", gnumtype='" + numType + '\''
                    + ", gprice='" + price + '\'' + ", gduration=" + duration
                    + ", atype=" + attrType + ", gsort=" + sort + ", gstatus="
                    + status + ", num=" + count + ", isshow=" + show
                    + ", skin='" + skin + '\'' + '}';
        }

        /**
         * @return the giftId, or "0" if it is empty
         */
        public String getGiftIdOrDefault() {
            // Empty covers null as well as "", both mapped to "0".
            return StringUtils.isEmpty(giftId) ? "0" : giftId;
        }

        /**
         * @param giftId
         *            the giftId to set
         */
        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        /**
         * @return the cover
         */
        public String getCover() {
            return cover;
        }

        /**
         * @param cover
         *            the cover to set
         */
        public void setCover(String cover) {
            this.cover = cover;
        }

        /**
         * @return the version
         */
        public int getVersion() {
            return version;
        }

        /**
         * @param version
         *            the version to set
         */
        public void setVersion(int version) {
            this.version = version;
        }

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name
         *            the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return the serverVersion
         */
        public int getServerVersion() {
            return serverVersion;
        }

        /**
         * @param serverVersion
         *            the serverVersion to set
         */
        public void setServerVersion(int serverVersion) {
            this.serverVersion = serverVersion;
        }

        /**
         * @return the type
         */
        public int getType() {
            return type;
        }

        /**
         * @param type
         *            the type to set
         */
        public void setType(int type) {
            this.type = type;
        }

        /**
         * @return the frameUrl
         */
        public String getFrameUrl() {
            return frameUrl;
        }

        /**
         * @param frameUrl
         *            the frameUrl to set
         */
        public void setFrameUrl(String frameUrl) {
            this.frameUrl = frameUrl;
        }

        /**
         * @return the smallImages
         */
        public int getSmallImages() {
            return smallImages;
        }

        /**
         * @param smallImages
         *            the smallImages to set
         */
        public void setSmallImages(int smallImages) {
            this.smallImages = smallImages;
        }

        /**
         * @return the bigImages
         */
        public int getBigImages() {
            return bigImages;
        }

        /**
         * @param bigImages
         *            the bigImages to set
         */
        public void setBigImages(int bigImages) {
            this.bigImages = bigImages;
        }

        /**
         * @return the previewImages
         */
        public int getPreviewImages() {
            return previewImages;
        }

        /**
         * @param previewImages
         *            the previewImages to set
         */
        public void setPreviewImages(int previewImages) {
            this.previewImages = previewImages;
        }

        /**
         * @return the numType
         */
        public String getNumType() {
            return numType;
        }

        /**
         * @param numType
         *            the numType to set
         */
        public void setNumType(String numType) {
            this.numType = numType;
        }

        /**
         * @return the price
         */
        public String getPrice() {
            return price;
        }

        /**
         * @param price
         *            the price to set
         */
        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * @return the duration
         */
        public float getDuration() {
            return duration;
        }

        /**
         * @param duration
         *            the duration to set
         */
        public void setDuration(float duration) {
            this.duration = duration;
        }

        /**
         * @return the attrType
         */
        public int getAttrType() {
            return attrType;
        }

        /**
         * @param attrType
         *            the attrType to set
         */
        public void setAttrType(int attrType) {
            this.attrType = attrType;
        }

        /**
         * @return the sort
         */
        public int getSort() {
            return sort;
        }

        /**
         * @param sort
         *            the sort to set
         */
        public void setSort(int sort) {
            this.sort = sort;
        }

    }
}
