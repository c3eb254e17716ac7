/*
 * Stores and reads chat messages, sessions and other message types in the database that DBHelper
 * creates. Each method opens the database, runs one statement or query, copies cursor rows into
 * bean objects by column position and closes the database again, so no connection stays open
 * between calls. Messages and other messages belong to a session through its session string, and
 * deleting a session does not delete its messages. Saving a session also sends a broadcast so
 * listeners can reload. The paging methods take the insert time of the oldest loaded row and
 * return up to 20 older rows.
 */
package com.renvarex.schoolconnect.dao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renvarex.schoolconnect.bean.ChatMsgEntity;
import com.renvarex.schoolconnect.bean.MsgSession;
import com.renvarex.schoolconnect.bean.OtherMsgEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录类
 */
public class Dao {

	private DBHelper dbHelper;

	public Dao(Context context) {
		dbHelper = new DBHelper(context);
	}

	public void closeDb() {
		dbHelper.close();
	}

	// ##################### 消息 #############################
	public void saveMessage(ChatMsgEntity msg) {
		if (msg != null) {
			// The insert time is the current epoch milliseconds as text, for example
			// "1700000000000", and it is written back into msg; the paging queries compare it with
			// <.
			msg.setInserTime(new Date().getTime() + "");
			Log.i("dao", "saveMessage");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "insert into table_message"
					+ "(mid,msgtype,msgstatus,msgcontent,date,sender,receiver,contenttype,inserttime,session) values "
					+ "(?,?,?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] {
					msg.getMid(), msg.getMsgType(), msg.getMsgStatus(), msg.getMsgContent(), msg.getDate(),
							msg.getSender(), msg.getReceiver(), msg.getContentType(), msg.getInserTime(), msg.getSession() });
			// Closing after each write means every call opens the database again.
			db.close();
			Log.i("dao", "saveMessage success");
		}
	}

	public List<ChatMsgEntity> getAllMessage(String session) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Newest first by insertion order (_id desc), not by the date field.
		String sql = "select mid,msgtype,msgstatus,msgcontent,date,sender,receiver,contenttype,inserttime,session from table_message where session=? order by _id desc";
		Cursor cursor = db.rawQuery(sql, new String[] { session });
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		ChatMsgEntity msg;
		// Each getter index must match the column order in the select above; reordering the select
		// without the getters puts values into the wrong fields.
		while (cursor.moveToNext()) {
			msg = new ChatMsgEntity();
			msg.setMid(cursor.getString(0));
			msg.setMsgType(cursor.getInt(1));
			msg.setMsgStatus(cursor.getInt(2));
			msg.setMsgContent(cursor.getString(3));
			msg.setDate(cursor.getString(4));
			msg.setSender(cursor.getString(5));
			msg.setReceiver(cursor.getString(6));
			msg.setContentType(cursor.getInt(7));
			msg.setInserTime(cursor.getString(8));
			msg.setSession(cursor.getString(9));
			list.add(msg);
		}
		cursor.close();
		db.close();
		return list;
	}

	public ChatMsgEntity getMessage(String mid) {
		if (mid == null) {
			return null;
		}
		ChatMsgEntity msg = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select mid,msgtype,msgstatus,msgcontent,date,sender,receiver,contenttype,inserttime,session from table_message where mid=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { mid });
		// Inserts do not enforce a unique mid, so only the first matching row is returned when a
		// mid is stored more than once.
		if (cursor.moveToNext()) {
			msg = new ChatMsgEntity();
			msg.setMid(cursor.getString(0));
			msg.setMsgType(cursor.getInt(1));
			msg.setMsgStatus(cursor.getInt(2));
			msg.setMsgContent(cursor.getString(3));
			msg.setDate(cursor.getString(4));
			msg.setSender(cursor.getString(5));
			msg.setReceiver(cursor.getString(6));
			msg.setContentType(cursor.getInt(7));
			msg.setInserTime(cursor.getString(8));
			msg.setSession(cursor.getString(9));
		}
		cursor.close();
		db.close();
		return msg;
	}
	
	public List<ChatMsgEntity> getPageMessage(String withAccount, String inserTime) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// inserttime is a char column, so < compares text; timestamps with the same number of
		// digits sort the same as numbers. limit 0,20 returns at most 20 rows, the newest first
		// among those older than inserTime. The session column is not selected, so the returned
		// entities carry no session.
		String sql = "select mid,msgtype,msgstatus,msgcontent,date,sender,receiver,contenttype,inserttime from table_message where session=? and inserttime < ? order by _id desc  limit 0,20 ";
		Cursor cursor = db.rawQuery(sql, new String[] { withAccount, inserTime });
		List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
		ChatMsgEntity msg;
		while (cursor.moveToNext()) {
			msg = new ChatMsgEntity();
			msg.setMid(cursor.getString(0));
			msg.setMsgType(cursor.getInt(1));
			msg.setMsgStatus(cursor.getInt(2));
			msg.setMsgContent(cursor.getString(3));
			msg.setDate(cursor.getString(4));
			msg.setSender(cursor.getString(5));
			msg.setReceiver(cursor.getString(6));
			msg.setContentType(cursor.getInt(7));
			msg.setInserTime(cursor.getString(8));
			list.add(msg);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteMessage(ChatMsgEntity msg) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Removes every row with this mid, not just one.
		db.delete("table_message", "mid=?", new String[] { msg.getMid() });
		db.close();
	}

	/**
	 * 根据会话id删除消息
	 * @param session
	 */
	public void deleteMessageDependSession(String session) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("table_message", "session=?", new String[] { session });
		db.close();
	}
	
	/**
	 * 根据消息id更新消息状态
	 * @param msg
	 */
	public void updataMessageStatus(ChatMsgEntity msg) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "update table_message set msgstatus=? where mid=?";
		// Only the status column changes; the other fields of msg are ignored.
		db.execSQL(sql, new Object[] { msg.getMsgStatus(), msg.getMid() });
		db.close();
	}

	// ######################### 会话 ############################
	public List<MsgSession> getAllSession(String account) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Most recent sessions first, ordered by the text of inserttime.
		String sql = "select type,unReadMessage,session,mid,inserttime from table_session where account=? order by inserttime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { account });
		List<MsgSession> list = new ArrayList<MsgSession>();
		MsgSession msg;
		while (cursor.moveToNext()) {
			msg = new MsgSession();
			msg.setType(cursor.getInt(0));
			msg.setUnReadMessage(cursor.getInt(1));
			msg.setSession(cursor.getString(2));
			msg.setMid(cursor.getString(3));
			msg.setInsertTime(cursor.getString(4));
			// The account comes from the argument, because the query filters on it rather than
			// selecting it.
			msg.setAccount(account);
			list.add(msg);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void saveSession(MsgSession session, Context context) {
		if (session != null) {
			Log.i("dao", "saveSession");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// With UNIQUE(session), REPLACE deletes the old row and inserts a new one, so the _id
			// changes and every column takes the new value, including null fields of session.
			String sql = "REPLACE INTO table_session (type,unReadMessage,session,account,mid,inserttime) VALUES (?,?,?,?,?,?)";
			db.execSQL(sql, new Object[] {
					session.getType(),
							session.getUnReadMessage(),
							session.getSession(),
							session.getAccount(),
							session.getMid(),
							session.getInsertTime() });
			db.close();
			Log.i("dao", "saveSession success");
			Intent intent = new Intent();
			intent.setAction("_receiver_message_broadcast");
			// The broadcast goes out after the write is closed, so a receiver that reloads sees
			// the new row.
			context.sendBroadcast(intent);
		}
	}
	
	public MsgSession getSession(String session) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select type,unReadMessage,session,mid,account,inserttime from table_session where session=?";
		Cursor cursor = db.rawQuery(sql, new String[]{session});
		MsgSession msg = null;
		if (cursor.moveToNext()) {
			msg = new MsgSession();
			msg.setType(cursor.getInt(0));
			msg.setUnReadMessage(cursor.getInt(1));
			msg.setSession(cursor.getString(2));
			msg.setMid(cursor.getString(3));
			msg.setAccount(cursor.getString(4));
			msg.setInsertTime(cursor.getString(5));
		}
		cursor.close();
		db.close();
		return msg;
	}

	/**
	 * 根据会话id,删除会话
	 * @param session
	 */
	public void deleteSession(String session) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("table_session", "session=?", new String[] { session });
		db.close();
	}
	
	// ################### 其他类型 ####################
	// 保存消息
	public void saveOtherMessage(OtherMsgEntity msg) {
		if(msg != null){
			// The insert time is taken here and, unlike in saveMessage, is not written back into
			// msg.
			String inserTime = new Date().getTime() + "";
			Log.i("dao", "saveOtherMessage");
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "insert into table_other_message"
					+ "(id,mid,type,title,datetime,content,session,inserttime) values "
					+ "(?,?,?,?,?,?,?,?)";
			db.execSQL(sql, new Object[]{
							msg.getId(), msg.getMid(), msg.getType(), msg.getTitle(), msg.getDatetime(),
									msg.getContent(), msg.getSession(), inserTime });
			db.close();
			Log.i("dao", "saveOtherMessage success");
		}
	}

	// 加载所有
	public List<OtherMsgEntity> getAllOtherMessage(String session) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Column order here drives the getter indexes below.
		String sql = "select type,title,datetime,content,inserttime,mid,id from table_other_message where session=? order by _id desc";
		Cursor cursor = db.rawQuery(sql, new String[] {session});
		List<OtherMsgEntity> list = new ArrayList<OtherMsgEntity>();
		OtherMsgEntity msg;
		while (cursor.moveToNext()) {
			msg = new OtherMsgEntity();
			msg.setType(cursor.getString(0));
			msg.setTitle(cursor.getString(1));
			msg.setDatetime(cursor.getString(2));
			msg.setContent(cursor.getString(3));
			msg.setInserTime(cursor.getString(4));
			msg.setMid(cursor.getString(5));
			msg.setId(cursor.getInt(6));
			// The session comes from the argument, because it is the filter value.
			msg.setSession(session);
			list.add(msg);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public List<OtherMsgEntity> getPageOtherMessage(String session, String inserTime) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Same paging rule as getPageMessage: text comparison on inserttime and at most 20 rows,
		// newest first.
		String sql = "select type,title,datetime,content,inserttime,mid,id from table_other_message where session=? and inserttime < ? order by _id desc  limit 0,20 ";
		Cursor cursor = db.rawQuery(sql, new String[] {session, inserTime});
		List<OtherMsgEntity> list = new ArrayList<OtherMsgEntity>();
		OtherMsgEntity msg;
		while (cursor.moveToNext()) {
			msg = new OtherMsgEntity();
			msg.setType(cursor.getString(0));
			msg.setTitle(cursor.getString(1));
			msg.setDatetime(cursor.getString(2));
			msg.setContent(cursor.getString(3));
			msg.setInserTime(cursor.getString(4));
			msg.setMid(cursor.getString(5));
			msg.setId(cursor.getInt(6));
			msg.setSession(session);
			list.add(msg);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 根据会话id删除消息
	 * @param session
	 */
	public void deleteOtherMessageDependSession(String session) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("table_other_message", "session=?", new String[] { session });
		db.close();
	}
	
	/**
	 * 根据消息id删除消息
	 * @param mid
	 */
	public void deleteOtherMessageDependMid(String mid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Removes every row with this mid.
		db.delete("table_other_message", "mid=?", new String[] { mid });
		db.close();
	}
	
	// 根据 mid 加载消息
	public OtherMsgEntity getOtherMessage(String mid) {
		// A null mid returns null without opening the database.
		if(mid == null){
			return null;
		}
		OtherMsgEntity msg = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "select type,title,datetime,content,inserttime,session,id from table_other_message where mid=? ";
		Cursor cursor = db.rawQuery(sql, new String[] { mid });
		if (cursor.moveToNext()) {
			msg = new OtherMsgEntity();
			msg.setType(cursor.getString(0));
			msg.setTitle(cursor.getString(1));
			msg.setDatetime(cursor.getString(2));
			msg.setContent(cursor.getString(3));
			msg.setInserTime(cursor.getString(4));
			msg.setSession(cursor.getString(5));
			msg.setId(cursor.getInt(6));
			// The mid comes from the argument, because it is the filter value and is not selected.
			msg.setMid(mid);
		}
		cursor.close();
		db.close();
		return msg;
	}
}
