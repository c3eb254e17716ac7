/*
 * Creates and upgrades the app's SQLite schema: SQLiteOpenHelper calls onCreate when the database
 * file is first made, and onUpgrade when the version given to the constructor is higher than the
 * stored one. Each table's CREATE statement and name come from static fields of its table class.
 */
package com.belsaren.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belsaren.db.AreaDB;
import com.belsaren.db.HomeworkDB;
import com.belsaren.db.NewsDB;
import com.belsaren.db.NoticeDB;
import com.belsaren.db.PushMessageDB;
import com.belsaren.db.UserInfoDB;

/**
 * @explain 数据库Helper创建表和升级
 *
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	/**
	 * name is the database file name and version the schema number compared on every open.
	 */
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 执行建表语句
		db.execSQL(HomeworkDB.sql);
		db.execSQL(NewsDB.sql);
		db.execSQL(NoticeDB.sql);
		db.execSQL(PushMessageDB.sql);
		db.execSQL(UserInfoDB.sql);
		db.execSQL(AreaDB.sql);
		Log.e("Database", "Database_Create");
	}

	/**
	 * Any version increase drops all six tables and recreates them empty, so every stored row is
	 * lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除旧表
		db.execSQL("DROP TABLE IF EXISTS " + HomeworkDB.TB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + NewsDB.TB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + NoticeDB.TB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PushMessageDB.TB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + UserInfoDB.TB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + AreaDB.TB_NAME);
		// 重新建表
		onCreate(db);
		Log.e("Database", "onUpgrade");
	}
}
