/*
 * Wraps one SQLite database holding users, private messages and anchor tags. The constructor opens
 * it through the inner SQLiteOpenHelper, which creates the three tables on a fresh install and
 * adds columns on upgrade. Each data method checks that the connection is still open, reopens it
 * through the helper if not, and then delegates to SQLiteDatabase, so calls made after close()
 * keep working. The connection sits in a static field, so all instances share it and each new
 * instance replaces it.
 */
package com.callavo.pigtv.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.callavo.pigtv.common.util.LogUtils;

/**
 * 数据库操作类
 * 
 */
public class AppDatabase {

	private final Context context;
	private OpenHelper helper;
	/**
	 * Static, so close() on any instance closes it for all. A later reopen uses the helper of
	 * whichever instance makes the call.
	 */
	private static SQLiteDatabase database;
	/**
	 * SQLiteOpenHelper calls onUpgrade with the installed version as oldVersion. The switch there
	 * has steps only for old versions 1 through 5.
	 */
	private static final int DB_VERSION = 6;
	private static final String DB_NAME = "db_apiglive";

	/**
	 * Builds the statement by plain concatenation, so names are not quoted. For example,
	 * ("PriMsg", "url", "TEXT") gives "alter table PriMsg add url TEXT".
	 */
	private static String buildAddColumnSql(String table, String column, String type) {
		return new StringBuilder().append("alter table ").append(table).append(" add ").append(column).append(" ")
				.append(type).toString();
	}

	/**
	 * Appends a numeric default: ("PriMsg", "jump", "INTEGER", 0) gives "alter table PriMsg add
	 * jump INTEGER default 0".
	 */
	private static String buildAddColumnSqlWithDefault(String table, String column, String type, int defaultV) {
		return new StringBuilder().append(buildAddColumnSql(table, column, type)).append(" default ").append(defaultV)
				.toString();
	}

	public AppDatabase(Context ctx) {
		this.context = ctx;
		helper = new OpenHelper(context);
		// getWritableDatabase runs onCreate or onUpgrade here, so the schema is settled before the
		// first query.
		database = helper.getWritableDatabase();
	}

	public void execSql(String sql) {
		if (!database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		database.execSQL(sql);
	}

	public void execSqlWithArgs(String sql, Object[] bindArgs) {
		if (!database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		database.execSQL(sql, bindArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		if (!database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database.insert(table, nullColumnHack, values);
	}

	/**
	 * Any exception, such as an unknown table, is printed and becomes a null return. Callers must
	 * check for null and must close any cursor they get.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		if (!database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		Cursor c = null;
		try {
			c = database.rawQuery(sql, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		if (!database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		Cursor c = null;
		try {
			c = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		} catch (Exception e) {
			// On failure, query returns null like rawQuery, but it also shows a short toast
			// through the stored context.
			Toast.makeText(context, "查询出错", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		return c;
	}

	public void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}

	}

	/**
	 * Returns the count of changed rows. A null whereClause makes update or delete touch every row
	 * of the table.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		if (!database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database.update(table, values, whereClause, whereArgs);

	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		if (!database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database.delete(table, whereClause, whereArgs);
	}

	/**
	 * Hands out the shared connection itself, so a caller that closes it affects every instance
	 * until the next reopen.
	 */
	public SQLiteDatabase getDatabase() {
		if (!database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	private class OpenHelper extends SQLiteOpenHelper {
		public OpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createUserTable(db);
			createPriMsgTable(db);
			createAnchorTagTable(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogUtils.logInfo("newBuilding","database upgrade from " + oldVersion + " to " + newVersion);
			// Each case starts from one installed version and brings it up to the current schema.
			switch (oldVersion){
			// The newVersion checks always pass, since onUpgrade only runs when newVersion exceeds
			// oldVersion. From version 1, seven PriMsg columns, gid through guardhead, are added
			// and then anchor_tag is created.
			case 1:
				if (newVersion > 1){
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "gid" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "url" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "jump" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guarduid" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "feedId" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guardnick" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guardhead" + " " + "TEXT");
				}
				createAnchorTagTable(db);
				break;
			// From version 2, the same columns except gid are added.
			case 2: 
				if (newVersion > 2){
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "url" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "jump" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guarduid" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "feedId" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guardnick" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guardhead" + " " + "TEXT");
				}
				createAnchorTagTable(db);
				break;
			// From version 3, url is no longer added, which leaves five columns.
			case 3:   
				if (newVersion > 3){
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "feedId" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "jump" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guarduid" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guardnick" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guardhead" + " " + "TEXT");
				}
				createAnchorTagTable(db);
				break;
			// ALTER TABLE ADD COLUMN fails on a column that already exists, so each list must
			// match what that version had.
			case 4:  
				if (newVersion > 3){
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "jump" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guarduid" + " " + "INTEGER");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guardnick" + " " + "TEXT");
					db.execSQL("ALTER TABLE PriMsg ADD COLUMN " + "guardhead" + " " + "TEXT");

				}
				createAnchorTagTable(db);
				break;
			// Version 5 gets no PriMsg column; only anchor_tag is created.
			case 5:
				createAnchorTagTable(db);
				break;
			}
		}

		private void createUserTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS user"
					+ "(uid INTEGER PRIMARY KEY, head_image TEXT, sex INTEGER, nickname TEXT, user_level INTEGER, anchor_level INTEGER)");
		}


		/**
		 * A fresh install gets in one statement every column that the upgrade cases add.
		 * AUTOINCREMENT keeps the ids of deleted rows from being reused.
		 */
		private void createPriMsgTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS PriMsg"
					+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, msgId INTEGER, uid INTEGER, ownerId INTEGER, msg TEXT, relation INTEGER, send_time INTEGER, is_read INTEGER, chat_type INTEGER, message_type INTEGER," +
					"feedId TEXT, gid INTEGER, url TEXT, jump INTEGER, guarduid INTEGER, guardnick TEXT, guardhead TEXT, head_image TEXT, sex INTEGER, nickname TEXT, user_level INTEGER)");
		}
		
		private void createAnchorTagTable(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS anchor_tag"
					+ "(tid INTEGER PRIMARY KEY, tname TEXT)");
		}
	}
}
