/*
 * Singleton SQLiteOpenHelper for gift data in three tables: gifts, gift sorting and gift packages.
 * Column names come from the nested TABLE_ classes, so the SQL here and the callers share one
 * spelling. The private constructor opens the writable database at once, which runs onCreate or
 * onUpgrade, and keeps it in a static field. getDatabase reopens that connection after
 * closeDatabase has closed and cleared it.
 */
package com.callavo.pigtv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callavo.pigtv.common.AppConfig;

public class GiftDatabaseHelper extends SQLiteOpenHelper {

    private static GiftDatabaseHelper instance = null;
    /**
     * Shared by the single instance. getDatabase reopens through instance, so getInstance must
     * have run first.
     */
    private static SQLiteDatabase database = null;

    private GiftDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        database = getWritableDatabase();
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one helper; the context from
     * the first call is kept.
     */
    public synchronized static GiftDatabaseHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new GiftDatabaseHelper(ctx);
        }
        return instance;
    }

    public SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = instance.getWritableDatabase();
        }
        return database;
    }

    /**
     * Nulls the field after closing, so getDatabase opens a new connection next time. An exception
     * from close skips the reset and is printed only when AppConfig.DEBUG is set.
     */
    public void closeDatabase() {
        try {
            if (database != null && database.isOpen()) {
                database.close();
            }
            database = null;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createGiftTable(db);
        createGiftSortTable(db);
        createGiftPackageTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion 1 has steps, and case 1 falls into default, which just breaks. Those
        // steps add isshow to the sort table, add isshow and skin to the gift table, and create
        // the package table.
        switch (oldVersion) {
            case 1:
            	upgradeGiftSortTable(db);
            	upgradeGiftTable(db);
            	createGiftPackageTable(db);
            default:
                break;
        }
    }

    /**
     * onUpgrade has steps for oldVersion 1 only.
     */
    private static final int DB_VERSION = 2;
    /**
     * A different file from AppDatabase's db_apiglive, though both live in the databases folder.
     */
    private static final String DB_NAME = "apiglive_db";


    /*礼物列表*/
    private void createGiftTable(SQLiteDatabase db) {
        // gid and gprice are stored as TEXT while the version columns are INTEGER. gduration is
        // FLOAT.
        db.execSQL("CREATE TABLE " + TABLE_gift.TB_NAME + " ("
                + TABLE_gift._id + " INTEGER PRIMARY KEY,"
                + TABLE_gift.gid + " TEXT,"
                + TABLE_gift.gcover + " TEXT,"
                + TABLE_gift.gver + " INTEGER,"
                + TABLE_gift.sver + " INTEGER,"
                + TABLE_gift.gname + " TEXT,"
                + TABLE_gift.gtype + " INTEGER,"
                + TABLE_gift.gframeurl + " TEXT,"
                + TABLE_gift.gprice + " TEXT,"
                + TABLE_gift.skin + " TEXT,"
                + TABLE_gift.gduration + " FLOAT,"
                + TABLE_gift.simgs + " INTEGER,"
                + TABLE_gift.isshow + " INTEGER,"
                + TABLE_gift.bimgs + " INTEGER,"
                + TABLE_gift.pimgs + " INTEGER,"
                + TABLE_gift.gnumtype + " TEXT);");
    }

    /*礼物列表表字段*/
    public static class TABLE_gift {
        public static final String TB_NAME = "tb_gift";
        public static final String _id = "_id";// primary key
        public static final String gid = "gid";// 礼物ID
        public static final String gver = "gver";// 礼物版本号
        public static final String sver = "sver";// 主界面礼物图片版本
        public static final String gname = "gname";// 名称
        public static final String gtype = "gtype";// 礼物类型
        public static final String gcover = "gcover";// 礼物封面
        public static final String gframeurl = "gframeurl";// 礼物帧动画
        public static final String gprice = "gprice";// 礼物价格
        public static final String gduration = "gduration";//礼物roll时间(秒)
        public static final String simgs = "simgs";// 主界面礼物底图
        public static final String bimgs = "bimgs";// 翻牌以及赠送时候的大图
        public static final String pimgs = "pimgs";// 锁屏或者预览大图
        public static final String gnumtype = "gnumtype";// 礼物显示类型
        public static final String isshow = "isshow";
        public static final String skin = "skin";//是否是守护专属礼物
    }

    /*礼物分类表*/
    private void createGiftSortTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_gift_sort.TB_NAME + " ("
                + TABLE_gift_sort._id + " INTEGER PRIMARY KEY,"
                + TABLE_gift_sort.gid + " TEXT,"
                + TABLE_gift_sort.gsort + " INTEGER,"
                + TABLE_gift_sort.gver + " INTEGER,"
                + TABLE_gift_sort.isshow + " INTEGER,"
                + TABLE_gift_sort.atype + " INTEGER);");
    }

    /**
     * ALTER TABLE ADD fails on an existing column, so this runs only in the upgrade from version
     * 1.
     */
    private void upgradeGiftSortTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_gift_sort.TB_NAME + " ADD " + TABLE_gift_sort.isshow + " INTEGER");
    }

    private void upgradeGiftTable(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_gift.TB_NAME + " ADD " + TABLE_gift.isshow + " INTEGER");
        db.execSQL("ALTER TABLE " + TABLE_gift.TB_NAME + " ADD " + TABLE_gift.skin + " TEXT");
    }

    /*礼物分类表字段*/
    public static class TABLE_gift_sort {
        public static final String TB_NAME = "tb_gift_sort";
        public static final String _id = "_id";
        public static final String gid = "gid";// 礼物id
        public static final String gver = "gver";// 礼物的版本号
        public static final String gsort = "gsort";// 礼物分类号
        public static final String atype = "atype";// 礼物动效类型
        public static final String isshow = "isshow";
    }

    /**
     * Called both from onCreate and from the version-1 upgrade.
     */
    private void createGiftPackageTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_gift_package.TB_NAME + " ("
                + TABLE_gift_package._id + " INTEGER PRIMARY KEY,"
                + TABLE_gift_package.mid + " TEXT,"
                + TABLE_gift_package.gid + " TEXT,"
                + TABLE_gift_package.num + " INTEGER);");
    }

    public static class TABLE_gift_package {
        public static final String TB_NAME = "tb_gift_package";
        public static final String _id = "_id";
        public static final String mid = "mid";
        public static final String gid = "gid";
        public static final String num = "num";
    }
}
