/*
 * Creates the SQLite file "push.db" with one table of push records and one table of per-app show
 * counters. Any version change discards both tables and rebuilds them empty.
 */
package com.lb.lbpushsdk.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDatabaseHelper extends SQLiteOpenHelper {

	public PushDatabaseHelper(Context context) {
		// Version 2: raising this number runs onUpgrade, which deletes all stored pushes and
		// counters.
		super(context, "push.db", null,
				2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// create tables
		try {
			String query = "CREATE TABLE IF NOT EXISTS "
					+ "notification"
					+ " ("
					+ "_id"
					+ " INTEGER PRIMARY KEY  AUTOINCREMENT,"
					+ "appname"
					+ " TEXT,"
					+ "push_id"
					+ " LONG,"
					+ "mshow_notification"
					+ " BOOLEAN,"
					+ "validtime"
					+ " LONG,"
					+ "content"
					+ " TEXT,"
					+ "sendtime"
					+ " LONG,"
					+ "downloaded"
					+ " INTEGER,"
					+ "showstate"
					+ " INTEGER,"
					+ "download_cnt"
					+ " INTEGER,"
					+ "download_time"
					+ " LONG"
					+ ");";
			db.execSQL(query);

			query = "CREATE TABLE IF NOT EXISTS "
					+ "ShowInfo"
					+ " ("
					+ "_id"
					+ " INTEGER PRIMARY KEY  AUTOINCREMENT,"
					+ "appname"
					+ " TEXT,"
					+ "dt"
					+ " LONG,"
					+ "showtimes"
					+ " INTEGER,"
					+ "maxtimes"
					+ " INTEGER,"
					+ "cachetimes"
					+ " INTEGER" + ");";
			db.execSQL(query);
		} catch (SQLException ex) {
			// A failed CREATE is swallowed, so the tables may be missing with no error raised to
			// the caller.
			return;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "
				+ "notification");
		db.execSQL("DROP TABLE IF EXISTS "
				+ "ShowInfo");
		// Rebuilds the schema after the drops; the old rows are not carried over.
		onCreate(db);
	}
}
