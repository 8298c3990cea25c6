/*
 * Ensures a prebuilt city database exists in the app's data folder and opens it. On first use the
 * file is copied from the raw resource. CityDao calls open, getDatabase and close, in that order,
 * around each query.
 */
package com.callavo.pigtv.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.callavo.pigtv.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDatabaseLoader {

	/**
	 * Same name as AppDatabase's file, but this copy sits directly in the data folder, not in the
	 * databases subfolder that SQLiteOpenHelper uses.
	 */
	public static final String DB_NAME = "db_apiglive";

	public static final String PACKAGE_NAME = "com.callavo.pigtv";

	/**
	 * With a data directory of /data, this gives /data/data/com.callavo.pigtv.
	 */
	public static final String DATA_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME;

	private final int BUFFER_SIZE = 1024;

	private Context context;

	private File file = null;

	private SQLiteDatabase database;

	CityDatabaseLoader(Context context) {
		this.context = context;
	}

	public void open() {
		// The app's data folder: DATA_PATH on a device, wherever the host keeps it elsewhere.
		database = copyAndOpen(context.getApplicationInfo().dataDir + "/" + DB_NAME);
	}


	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Every exception is caught, so failure shows only as a null return. The database field
	 * changes only when opening succeeds.
	 */
	private SQLiteDatabase copyAndOpen(String path) {
		SQLiteDatabase db = null;

		try {
			file = new File(path);
			// The copy runs only when the file is missing, so a changed raw resource never
			// replaces an existing copy.
			if (!file.exists()) {

				// 得到要导入的数据库文件
				InputStream is = this.context.getResources().openRawResource(
						R.raw.city);

				FileOutputStream fos = null;
				boolean copied = false;
				try {
					fos = new FileOutputStream(path);

					byte[] buffer = new byte[BUFFER_SIZE];

					int count = 0;
					// read returns -1 at end of stream, which ends the loop. Each chunk of up to
					// 1024 bytes is written and flushed.
					while ((count = is.read(buffer)) > 0) {

						// 写数据
						fos.write(buffer, 0, count);

						fos.flush();
					}

					fos.close();
					copied = true;
				} finally {
					try {
						is.close();
					} catch (IOException e) {
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
					// A partial copy is removed so the next open copies again.
					if (!copied) {
						file.delete();
					}
				}
			}

			// 直接打开数据库文件
			database = SQLiteDatabase.openOrCreateDatabase(path, null);

			db = database;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return db;
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}

}
