/*
 * SQLiteOpenHelper for shop.db, whose only table look_history takes its name and columns from
 * LookHistoryListDao constants. getInstance is synchronized and builds one shared helper.
 */
package com.tortetec.online.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：浏览记录表 look_history（见 LookHistoryListDao）。
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "shop.db";
	private static final int DB_VERSION = 1;
	private static DbHelper instance;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no activity.
			instance = new DbHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only the id is an integer (AUTOINCREMENT); price and create time are stored as TEXT like
		// the other columns.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + LookHistoryListDao.TABLE_NAME + " ("
				+ LookHistoryListDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ LookHistoryListDao.COLUMN_NAME_GOODS_ID + " TEXT, "
				+ LookHistoryListDao.COLUMN_NAME_GOODS_NAME + " TEXT, "
				+ LookHistoryListDao.COLUMN_NAME_GOODS_IMG + " TEXT, "
				+ LookHistoryListDao.COLUMN_NAME_GOODS_PRICE + " TEXT, "
				+ LookHistoryListDao.COLUMN_NAME_EXT1 + " TEXT, "
				+ LookHistoryListDao.COLUMN_NAME_EXT2 + " TEXT, "
				+ LookHistoryListDao.COLUMN_NAME_EXT3 + " TEXT, "
				+ LookHistoryListDao.COLUMN_NAME_CREATE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DB_VERSION drops and recreates look_history, so saved browsing history is
		// discarded on upgrade.
		db.execSQL(LookHistoryListDao.DROP);
		onCreate(db);
	}
}
