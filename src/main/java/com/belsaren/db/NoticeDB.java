/*
 * Local cache of notices keyed by id and account, holding title, type, annexid, content and date
 * as text. getNotice, updateNotice and delNotice find the row by that pair, and both addNotice
 * overloads insert through getValues. The table is not created here, so sql must already have run
 * on the database.
 */
package com.belsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belsaren.bean.Notice;

import java.util.List;

public class NoticeDB {
    public static final String TB_NAME = "Notice";
    private SQLiteDatabase db;

    public static final String sql = "CREATE TABLE IF NOT EXISTS "
            + TB_NAME
            + "(id integer,"
            + "title varchar,"
            + "type varchar,"
            + "annexid varchar,"
            + "content varchar,"
            + "datetime varchar,"
            + "account varchar,"
            + "constraint pk_n primary key (id,account)"
            + ")";

    public NoticeDB(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * On a miss, this returns a freshly constructed Notice rather than null.
     */
    public Notice getNotice(int id, String account) {
        Notice notice = new Notice();

        String whereClause = "id=? and account=?";
        String[] whereArgs = {id + "", account};

        Cursor cursor = db.query(TB_NAME, null,
                whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            // Positions follow the CREATE TABLE order: id, title, type, annexid, content,
            // datetime, account.
            notice.setId(cursor.getInt(0));
            notice.setTitle(cursor.getString(1));
            notice.setType(cursor.getString(2));
            notice.setAnnexid(cursor.getString(3));
            notice.setContent(cursor.getString(4));
            notice.setDatetime(cursor.getString(5));
            notice.setAccount(cursor.getString(6));
        }
        cursor.close();
        Log.e("Database", "getNotice");
        return notice;
    }

    /**
     * The new id and account come from the same notice the row is matched by, so an update never
     * moves a row to another key.
     */
    public boolean updateNotice(Notice notice) {
        ContentValues values = getValues(notice);

        String whereClause = "id=? and account=?";
        String[] whereArgs = {notice.getId() + "", notice.getAccount()};

        int i = db.update(TB_NAME, values, whereClause, whereArgs);
        Log.e("updateNotice", i + "");

        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean addNotice(Notice notice) {
        ContentValues values = getValues(notice);

        // A repeated id and account pair makes insert return -1, so this returns false.
        Long l = db.insert(TB_NAME, null, values);
        Log.e("addNotice", l + "");

        if (l != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One transaction for the list. Rows that insert rejects are skipped without an exception, and
     * the others commit. Only an exception in the loop rolls back and returns false. An empty list
     * returns true.
     */
    public boolean addNotice(List<Notice> notices) {
        db.beginTransaction();
        try {
            for (Notice notice : notices) {
                ContentValues values = getValues(notice);

                db.insert(TB_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
        Log.e("addNotice", true + "");
        return true;
    }

    public boolean delNotice(Notice notice) {
        String whereClause = "id=? and account=?";
        String[] whereArgs = {notice.getId() + "", notice.getAccount()};

        // Only id and account locate the row. The notice's other fields do not have to match what
        // is stored.
        int i = db.delete(TB_NAME, whereClause, whereArgs);
        Log.e("delNotice", i + "");

        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null fields are passed to ContentValues as they are and stored as SQL NULL.
     */
    private ContentValues getValues(Notice notice) {
        ContentValues values = new ContentValues();
        values.put("id", notice.getId());
        values.put("title", notice.getTitle());
        values.put("type", notice.getType());
        values.put("annexid", notice.getAnnexid());
        values.put("content", notice.getContent());
        values.put("datetime", notice.getDatetime());
        values.put("account", notice.getAccount());
        return values;
    }

}
