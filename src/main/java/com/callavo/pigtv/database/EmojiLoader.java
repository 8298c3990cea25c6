/*
 * Serves emoji images stored as blobs in the emoji table of emoji.db. getEmojiBitmap decodes and
 * scales a row and keeps the result in a memory-bounded LruCache. getEmoji falls back to a text
 * title when no image is found. loadEmojiAsync decodes on a worker thread and posts the bitmap to
 * the Handler set through setHandler.
 */
package com.callavo.pigtv.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;

import com.callavo.pigtv.R;
import com.callavo.pigtv.app.PigTvApp;
import com.callavo.pigtv.common.util.ScreenUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EmojiLoader {
	private static EmojiLoader instance;
	private final String tag = "EmojiDataBaseUtil";
	private Handler handler;
	private LruCache<String, Bitmap> bitmapCache;

	private EmojiLoader() {
		if (null == bitmapCache) {
			// sizeOf counts each bitmap's bytes, so the limit is a sixteenth of the heap ceiling:
			// a 256 MB heap allows 16 MB of bitmaps.
			int maxSize = (int) (Runtime.getRuntime().maxMemory() / 16);
			bitmapCache = new LruCache<String, Bitmap>(maxSize) {

				@Override
				protected int sizeOf(String key, Bitmap value) {
					return byteCountOf(key, value);
				}
				
				protected int byteCountOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
	}

	public static EmojiLoader getInstance() {
		if (null == instance) {
			instance = new EmojiLoader();
		}
		return instance;
	}

	private SQLiteDatabase openEmojiDatabase(String databaseName) {
		File dbFile = PigTvApp.getAppContext().getDatabasePath(databaseName);
		SQLiteDatabase database = SQLiteDatabase
				.openOrCreateDatabase(dbFile, null);
		return database;
	}

	public Bitmap getEmojiBitmap(String imageid) {
		Bitmap bitmap = bitmapCache.get(imageid);
		if (null == bitmap) {
			// The database is opened and closed on every cache miss. The table check keeps a
			// missing table away from the query, which sits outside the try.
			SQLiteDatabase database = openEmojiDatabase("emoji.db");
			if (hasTable(database, "emoji")) {
				Cursor cursor = database.rawQuery(
						"select * from emoji where imageid=?",
						new String[] { imageid });
				try {
					while (cursor.moveToNext()) {
						String title = cursor.getString(cursor
								.getColumnIndex("title"));
						byte[] imagebyte = cursor.getBlob(cursor
								.getColumnIndex("image"));
						if (null != imagebyte) {
							bitmap = BitmapFactory.decodeByteArray(imagebyte, 0,
									imagebyte.length);
							
							int wh = bitmap.getWidth();
							int ht = bitmap.getHeight();
							
							// Scales by ScreenUtils.density times 2/3: with density 3 a 40×40
							// image becomes 80×80, and with 1.5 it keeps its size. If several rows
							// match, the last one fills both the result and the cache.
							bitmap = Bitmap.createScaledBitmap(bitmap,
									(int)(wh * (ScreenUtils.density * 2f / 3f)),
									(int)(ht * (ScreenUtils.density * 2f / 3f)), false);
							bitmapCache.put(imageid, bitmap);
						}
					}
				} catch (Exception e) {
				} finally {
					cursor.close();
				}

			}
			database.close();
		}
		return bitmap;
	}
	
	/**
	 * Returns a Bitmap or a String, so callers must test the type.
	 */
	public Object getEmoji(String imageid){
		Object emoji = getEmojiBitmap(imageid);
		if (null == emoji) {
			emoji = getEmojiTitle(imageid);
		}
		return emoji;
	}
	
	public String getEmojiTitle(String imageid) {
		String title = "";
		imageid = imageid.trim();
		// The number comes from the eighth character onward. Ids of seven or fewer characters give
		// an empty title, and non-digit text throws NumberFormatException to the caller.
		if (imageid.length() > 7) {
			String index = imageid.substring(7);
			int i = Integer.parseInt(index);
			String[] titles = PigTvApp.getInstance().getResources().getStringArray(R.array.emoji_title);
			// Values above 29 give "未知". Indices within the title array return their title.
			if (i > 29) {
				title = "未知";
			} else if (i >= 0 && i < titles.length) {
				title = titles[i];
			}
		}
		
		return title;
	}

	/**
	 * Returns this for chaining; loadEmojiAsync needs the handler set before a row is found.
	 */
	public EmojiLoader setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}

	private boolean hasTable(SQLiteDatabase database, String tableName) {
		// Starts true, so an empty cursor or a swallowed exception reports the table as present.
		boolean result = true;
		Cursor cursor = null;
		cursor = database.rawQuery(
				"SELECT count(*) FROM sqlite_master WHERE type='table' AND name='"
						+ tableName + "'", null);
		try {
			if (cursor.moveToFirst()) {
				if (cursor.getInt(0) == 0) {
					result = false;
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
		return result;
	}
	
	public void loadEmojiAsync(final String imageid) {
		// A new pool is created per call, and shutdown lets its single task finish before the
		// thread ends. Unlike getEmojiBitmap, this path skips the table check, scaling and
		// caching. It posts message code 1 with a bitmap for each matching row.
		ExecutorService executorService =  Executors.newCachedThreadPool();
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				SQLiteDatabase database = openEmojiDatabase("emoji.db");
				Cursor cursor = database
						.rawQuery("select * from emoji where imageid=?",
								new String[] { imageid });
				try {
					while (cursor.moveToNext()) {
						String title = cursor.getString(cursor
								.getColumnIndex("title"));
						byte[] imagebyte = cursor.getBlob(cursor
								.getColumnIndex("image"));
						if (null != imagebyte) {
							Bitmap bitmap = BitmapFactory.decodeByteArray(
									imagebyte, 0, imagebyte.length);
							handler.obtainMessage(1, bitmap).sendToTarget();
						}
					}
				} catch (Exception e) {
				} finally {
					if (null != cursor) {
						cursor.close();
					}
					database.close();
				}
			}
		});
		executorService.shutdown();
	}
}
