/*
 * Reads provinces, cities and districts from the bundled city database, turning each row into an
 * Area. Every method opens the database through CityDatabaseLoader and queries one table. For each
 * row it reads the code column and decodes the blob in column 2 as GBK text for the name. It then
 * closes the loader and the connection, so nothing stays open between calls.
 */
package com.callavo.pigtv.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.callavo.pigtv.bean.city.Area;
import com.callavo.pigtv.common.util.LogUtils;

import java.util.ArrayList;

public class CityDao {
	private static CityDao instance;

	/**
	 * Lazy singleton without locking; the context from the first call is the one kept.
	 */
	public static CityDao getInstance(Context context) {
		if (instance == null) {
			instance = new CityDao(context);
		}

		return instance;
	}

	private Context context;
	private CityDatabaseLoader loader;
	private SQLiteDatabase database;

	private CityDao(Context context) {
		this.context = context;
		loader = new CityDatabaseLoader(context);
	}

	/**
	 * 根据上级代码获取城市list
	 */
	public ArrayList<Area> getCitiesByPcode(String pcode) {

		// The loop reads every row except the last, and the block after it reads the last row. An
		// empty result therefore fails on its first read, and the catch returns null instead of an
		// empty list.
		loader.open();
		this.database = loader.getDatabase();
		ArrayList<Area> list = new ArrayList<Area>();
		Cursor rawQuery = null;
		try {
			String sql = "select * from city where pcode=?";
			rawQuery = database.rawQuery(sql, new String[] { String.valueOf(pcode) });
			
			LogUtils.logInfo("IdentyAuth2", "IdentyAuth2 cursor : " + rawQuery.getCount());

			rawQuery.moveToFirst();

			while (!rawQuery.isLast()) {
				String code = rawQuery.getString(rawQuery
						.getColumnIndex("code"));
				// Column 2 is read by position, not by name, so this depends on the table's column
				// order.
				byte[] bs = rawQuery.getBlob(2);
				String name = new String(bs, "gbk");
				Area area = new Area();
				area.setName(name);
				area.setCode(code);
				area.setPcode(pcode);
				list.add(area);

				rawQuery.moveToNext();
			}
			String code = rawQuery
					.getString(rawQuery.getColumnIndex("code"));
			byte[] bs = rawQuery.getBlob(2);
			String name = new String(bs, "gbk");
			Area area = new Area();
			area.setName(name);
			area.setCode(code);
			area.setPcode(pcode);
			list.add(area);
		} catch (Exception e) {
			// A failure closes the loader and returns null; the finally block still closes the
			// cursor.
			loader.close();
			return null;
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		loader.close();
		// This is the same connection object the loader just closed.
		database.close();
		return list;
	}

	/**
	 * 获取省份list
	 */
	public ArrayList<Area> getProvinces() {
		// Walks the rows the same way over the whole province table, without setting pcode. An
		// empty table also returns null.
		loader.open();
		this.database = loader.getDatabase();

		ArrayList<Area> list = new ArrayList<Area>();

		Cursor rawQuery = null;
		try {

			rawQuery = database.rawQuery("select * from province", null);

			rawQuery.moveToFirst();
			while (!rawQuery.isLast()) {
				String code = rawQuery
						.getString(rawQuery.getColumnIndex("code"));
				byte[] bs = rawQuery.getBlob(2);
				
				String name = new String(bs, "gbk");
				Area area = new Area();
				area.setName(name);
				area.setCode(code);
				list.add(area);

				rawQuery.moveToNext();
			}
			String code = rawQuery
					.getString(rawQuery.getColumnIndex("code"));
			byte[] bs = rawQuery.getBlob(2);
			String name = new String(bs, "gbk");
			Area area = new Area();
			area.setName(name);
			area.setCode(code);
			list.add(area);
		} catch (Exception e) {
			loader.close();
			return null;
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		loader.close();
		database.close();
		return list;
	}

	/**
	 * 根据城市代码获取区域list
	 */
	public ArrayList<Area> getDistricts(String pcode) {
		loader.open();
		this.database = loader.getDatabase();
		ArrayList<Area> list = new ArrayList<Area>();
		Cursor rawQuery = null;
		try {
			String sql = "select * from district where pcode=?";
			rawQuery = database.rawQuery(sql, new String[] { String.valueOf(pcode) });
			// Here moveToFirst guards the walk, so a pcode with no districts gives an empty list.
			// A failure is logged and returns the rows read so far.
			if (rawQuery.moveToFirst()) {
				while (!rawQuery.isLast()) {
					String code = rawQuery.getString(rawQuery
							.getColumnIndex("code"));
					byte[] bs = rawQuery.getBlob(2);
					String name = new String(bs, "gbk");
					Area area = new Area();
					area.setName(name);
					area.setCode(code);
					area.setPcode(pcode);
					list.add(area);

					rawQuery.moveToNext();
				}
				String code = rawQuery.getString(rawQuery
						.getColumnIndex("code"));
				byte[] bs = rawQuery.getBlob(2);
				String name = new String(bs, "gbk");
				Area area = new Area();
				area.setName(name);
				area.setCode(code);
				area.setPcode(pcode);
				list.add(area);

			}
		} catch (Exception e) {
			Log.i("wer", e.toString());
		} finally {
			if (rawQuery != null) {
				rawQuery.close();
			}
		}
		loader.close();
		database.close();
		return list;
	}

}
