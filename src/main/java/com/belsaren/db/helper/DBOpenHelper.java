package com.belsaren.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.belsaren.db.AreaDB;
import com.belsaren.db.PushMessageDB;
import com.belsaren.db.UserInfoDB;

/**
 * @explain 数据库Helper创建表和升级
 *
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Runs only when the database file is first created. IF NOT EXISTS lets onUpgrade call it
	 * again without errors.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 执行建表语句
		db.execSQL("CREATE TABLE IF NOT EXISTS Homework(id integer,content varchar,datetime varchar,account varchar,constraint pk_h primary key (id,account))");
		db.execSQL("CREATE TABLE IF NOT EXISTS News(id integer primary key,title varchar,content varchar,datetime varchar,imgids varchar)");
		db.execSQL("CREATE TABLE IF NOT EXISTS Notice(id integer,title varchar,type varchar,annexid varchar,content varchar,datetime varchar,account varchar,constraint pk_n primary key (id,account))");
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
		db.execSQL("DROP TABLE IF EXISTS Homework");
		db.execSQL("DROP TABLE IF EXISTS News");
		db.execSQL("DROP TABLE IF EXISTS Notice");
		// These names must match the tables the CREATE statements build.
		db.execSQL("DROP TABLE IF EXISTS " + PushMessageDB.TB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + UserInfoDB.TB_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + AreaDB.TB_NAME);
		// 重新建表
		onCreate(db);
		Log.e("Database", "onUpgrade");
	}
}
