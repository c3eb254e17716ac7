/*
 * Creates the local SQLite database for the message pages: one file, version 1, with a table for
 * chat messages, a table for sessions and a table for other message types. Dao builds this helper
 * and opens the database through it for each operation.
 */
package com.renvarex.schoolconnect.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 消息页面数据库
 */
public class DBHelper extends SQLiteOpenHelper {
	
	private Context context;

	public DBHelper(Context context) {
		// Android calls onCreate only when the database file does not exist yet, so edits to the
		// tables below reach existing installs only through a higher version number handled in
		// onUpgrade.
		super(context, "schoole_connect_wbb.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Messages link to a session only through the session text column; there is no foreign
		// key.
		String sql1 = "create table table_message"
				+ "(_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "mid char, "
				+ "msgtype integer," 
				+ "msgstatus integer, " 
				+ "msgcontent char, " 
				+ "date char, " 
				+ "sender char," 
				+ "receiver char,"
				+ "contenttype integer,"
				+ "inserttime char,"
				+ "session char)";
		db.execSQL(sql1);
		
		// UNIQUE(session) is what makes REPLACE INTO in Dao.saveSession overwrite the existing row
		// for a session instead of adding a second one.
		String sql2 = "create table table_session"
				+ "(_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "type integer,"
				+ "unReadMessage integer,"
				+ "inserttime char,"
				+ "session char,"
				+ "account char,"
				+ "mid char,"
				+ "UNIQUE(session))"; 
		db.execSQL(sql2);
		
		String sql3 = "create table table_other_message"
				+ "(_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "mid char,"
				+ "id integer,"
				+ "type char,"
				+ "title char,"
				+ "datetime char," 
				+ "content char,"
				+ "session char,"
				+ "inserttime char)";
		db.execSQL(sql3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
