/*
 * Stores push messages in one SQLite table, one row per message keyed by id, type and account
 * together. getValues maps a PushMessage to column values for inserts and updates, reads map
 * cursor rows back into PushMessage objects, and update and delete find a row by the same
 * three-part key.
 */
package com.belsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belsaren.bean.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 推送消息表管理器
 *
 */
public class PushMessageDB {
	public static final String TB_NAME = "PushMessage";
	/**
	 * Two messages may share an id if their type or account differs; only a repeat of all three
	 * key columns is rejected.
	 */
	public static final String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
			+ "(id integer,type varchar,title varchar,content varchar,"
			+ "account varchar,datetime varchar,orderId integer,isRead integer,"
			+ "constraint pk_p primary key (id,type,account))";
	private SQLiteDatabase db;

	public PushMessageDB(SQLiteDatabase db) {
		this.db = db;
	}

	public List<PushMessage> getPushMessages(String account) {
		List<PushMessage> messages = new ArrayList<PushMessage>();
		PushMessage message = null;
		// With a null column list all columns come back in table order, so the fixed positions 0
		// to 7 below follow the CREATE statement; reordering columns there would shift them.
		Cursor c = db.query(TB_NAME, null, "account=?", new String[] { account }, null, null, null);
		while (c.moveToNext()) {
			message = new PushMessage();
			message.setId(c.getInt(0));
			message.setType(c.getString(1));
			message.setTitle(c.getString(2));
			message.setContent(c.getString(3));
			message.setAccount(c.getString(4));
			message.setDatetime(c.getString(5));
			message.setOrderId(c.getInt(6));
			message.setIsRead(c.getInt(7));
			messages.add(message);
		}
		c.close();
		Log.e("Database", "getPushMessages");
		return messages;
	}

	public boolean updatePushMessage(PushMessage message) {
		ContentValues cv = getValues(message);
		int i = db.update(TB_NAME, cv, "id=? and type=? and account=?", new String[] { message.getId() + "",
				message.getType(), message.getAccount() });
		Log.e("updatePushMessage", i + "");
		return i > 0;
	}

	public boolean addPushMessage(PushMessage message) {
		ContentValues cv = getValues(message);
		// insert returns -1 instead of throwing when a row fails, such as one that repeats an
		// existing key.
		Long value = db.insert(TB_NAME, null, cv);
		Log.e("addPushMessage", value + "");
		return value != -1L;
	}

	public boolean addPushMessages(List<PushMessage> message) {

		// setTransactionSuccessful must be reached before endTransaction for the inserts to
		// commit; an exception skips it, so the whole batch rolls back and false is returned.
		db.beginTransaction();
		try {
			for (PushMessage pushMessage : message) {
				ContentValues cv = getValues(pushMessage);
				db.insert(TB_NAME, null, cv);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			return false;
		} finally {
			db.endTransaction();
		}
		Log.e("addPushMessages", "true");
		return true;
	}

	public boolean delPushMessage(PushMessage message) {
		int i = db.delete(TB_NAME, "id=? and type=? and account=?", new String[] { message.getId() + "",
				message.getType(), message.getAccount() });
		Log.e("delPushMessage", i + "");
		return i > 0;
	}

	private ContentValues getValues(PushMessage message) {
		ContentValues cv = new ContentValues();
		cv.put("id", message.getId());
		cv.put("type", message.getType());
		cv.put("title", message.getTitle());
		cv.put("content", message.getContent());
		cv.put("account", message.getAccount());
		cv.put("datetime", message.getDatetime());
		cv.put("orderId", message.getOrderId());
		cv.put("isRead", message.getIsRead());
		return cv;
	}
}
