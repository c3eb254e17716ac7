/*
 * Keeps local user profiles in one SQLite table, looked up by account. Reads copy a row into a
 * UserInfo by column name, writes copy every UserInfo field into ContentValues, and insertOrUpdate
 * first calls haveUserInfo to choose between updateUserInfo and addUserInfo. The id column is an
 * integer primary key, so SQLite assigns it when a row is added without one.
 */
package com.belsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belsaren.bean.UserInfo;

/**
 * @explain 用户信息表管理器
 *
 */
public class UserInfoDB {
	public static final String TB_NAME = "UserInfo";
	public static final String sql = "CREATE TABLE IF NOT EXISTS " + TB_NAME
			+ "(id integer primary key,account varchar,campus varchar,classes varchar,device varchar,"
			+ "isnews varchar,isshake varchar,isvoice varchar,money varchar,pwd varchar,subject varchar,"
			+ "tel varchar,userIcon varchar,userName varchar,version varchar)";
	private SQLiteDatabase db;

	public UserInfoDB(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Returns null only for a null account; when no row matches, the result is a new UserInfo with
	 * every field unset, so a missing account is not reported as null.
	 */
	public UserInfo getUserInfo(String account) {
		UserInfo userInfo = null;
		if (account != null) {
			userInfo = new UserInfo();
			Cursor c = db.query(TB_NAME, null, "account=?", new String[] { account }, null, null, null);
			// Only the first matching row is read; columns are found by name, so their order in
			// the CREATE statement does not matter here.
			if (c.moveToFirst()) {
				userInfo.setId(c.getInt(c.getColumnIndex("id")));
				userInfo.setAccount(c.getString(c.getColumnIndex("account")));
				userInfo.setCampus(c.getString(c.getColumnIndex("campus")));
				userInfo.setClasses(c.getString(c.getColumnIndex("classes")));
				userInfo.setDevice(c.getString(c.getColumnIndex("device")));
				userInfo.setIsnews(c.getString(c.getColumnIndex("isnews")));
				userInfo.setIsshake(c.getString(c.getColumnIndex("isshake")));
				userInfo.setIsvoice(c.getString(c.getColumnIndex("isvoice")));
				userInfo.setMoney(c.getString(c.getColumnIndex("money")));
				userInfo.setPwd(c.getString(c.getColumnIndex("pwd")));
				userInfo.setSubject(c.getString(c.getColumnIndex("subject")));
				userInfo.setTel(c.getString(c.getColumnIndex("tel")));
				userInfo.setUserIcon(c.getInt(c.getColumnIndex("userIcon")));
				userInfo.setUserName(c.getString(c.getColumnIndex("userName")));
				userInfo.setVersion(c.getString(c.getColumnIndex("version")));
			}
			c.close();
			Log.e("Database", "getUserInfo");
		}
		return userInfo;
	}

	public Boolean haveUserInfo(String account) {
		Boolean a = false;
		Cursor c = db.query(TB_NAME, null, "account=?", new String[] { account }, null, null, null);
		// moveToFirst is true exactly when the query returned at least one row.
		a = c.moveToFirst();
		Log.e("HaveUserInfo", a.toString());
		c.close();
		Log.e("Database", "haveUserInfo");
		return a;
	}

	public boolean updateUserInfo(UserInfo userInfo) {
		ContentValues cv = new ContentValues();
		if (userInfo.getId() != 0) {
			cv.put("id", userInfo.getId());
		}
		cv.put("account", userInfo.getAccount());
		cv.put("campus", userInfo.getCampus());
		cv.put("classes", userInfo.getClasses());
		cv.put("device", userInfo.getDevice());
		cv.put("isnews", userInfo.getIsnews());
		cv.put("isshake", userInfo.getIsshake());
		cv.put("isvoice", userInfo.getIsvoice());
		cv.put("money", userInfo.getMoney());
		cv.put("pwd", userInfo.getPwd());
		cv.put("subject", userInfo.getSubject());
		cv.put("tel", userInfo.getTel());
		cv.put("userIcon", userInfo.getUserIcon());
		cv.put("userName", userInfo.getUserName());
		cv.put("version", userInfo.getVersion());
		// Rows are matched by account, not id, so every row with this account is overwritten,
		// including its id when one is set; an unset id (0) keeps the row's own.
		int i = db.update(TB_NAME, cv, "account=?", new String[] { userInfo.getAccount() });
		Log.e("UpdateUserInfo", i + "");
		return i > 0;
	}

	public boolean addUserInfo(UserInfo userInfo) {
		// id is left out so SQLite chooses it; typically, if the largest id in the table is 4, the
		// new row gets 5.
		ContentValues cv = new ContentValues();
		cv.put("account", userInfo.getAccount());
		cv.put("campus", userInfo.getCampus());
		cv.put("classes", userInfo.getClasses());
		cv.put("device", userInfo.getDevice());
		cv.put("isnews", userInfo.getIsnews());
		cv.put("isshake", userInfo.getIsshake());
		cv.put("isvoice", userInfo.getIsvoice());
		cv.put("money", userInfo.getMoney());
		cv.put("pwd", userInfo.getPwd());
		cv.put("subject", userInfo.getSubject());
		cv.put("tel", userInfo.getTel());
		cv.put("userIcon", userInfo.getUserIcon());
		cv.put("userName", userInfo.getUserName());
		cv.put("version", userInfo.getVersion());
		// The table has no unique constraint on account, so adding an account that already exists
		// creates a second row rather than returning -1.
		Long l = db.insert(TB_NAME, null, cv);
		Log.e("addUserInfo", l + "");
		return l != -1L;
	}

	public boolean delUserInfo(String account) {
		// Every row with this account is removed; true means at least one was.
		int i = db.delete(TB_NAME, "account=?", new String[] { account });
		Log.e("DelUserInfo", i + "");
		return i > 0;
	}

	public boolean insertOrUpdate(UserInfo userInfo) {
		String account=userInfo.getAccount();
		boolean value =false;
		// Existence is checked by account in a separate query, then exactly one of the two writes
		// runs; an update that matches no row returns false.
		if (haveUserInfo(account)) {
			value =updateUserInfo(userInfo);
		}  else {
			value =addUserInfo(userInfo);
		}
		return value;
	}
}
