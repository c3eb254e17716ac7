/*
 * Local cache of homework items keyed by the pair of id and account, so one id can exist once per
 * account. Rows map to and from Homework through getValues and positional cursor reads, and each
 * write reports success as a boolean. The constructor does not run sql, so the table must already
 * exist in the database passed in.
 */
package com.belsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belsaren.bean.Homework;

import java.util.List;

public class HomeworkDB {
    public static final String TB_NAME = "Homework";
    private SQLiteDatabase db;

    public static final String sql = "CREATE TABLE IF NOT EXISTS "
            + TB_NAME
            + "(id integer,"
            + "content varchar,"
            + "datetime varchar,"
            + "account varchar,"
            + "constraint pk_h primary key (id,account)"
            + ")";

    public HomeworkDB(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * On a miss, this returns a freshly constructed Homework rather than null.
     */
    public Homework getHomework(int id, String account) {
        Homework homework = new Homework();

        String whereClause = "id=? and account=?";
        String[] whereArgs = {id + "", account};

        Cursor cursor = db.query(TB_NAME, null,
                whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            // Positions follow the CREATE TABLE order: id, content, datetime, account.
            homework.setId(cursor.getInt(0));
            homework.setContent(cursor.getString(1));
            homework.setDatetime(cursor.getString(2));
            homework.setAccount(cursor.getString(3));
        }
        cursor.close();
        Log.e("Database", "getHomework");
        return homework;
    }

    public boolean updateHomework(Homework homework) {
        ContentValues values = getValues(homework);

        String whereClause = "id=? and account=?";
        String[] whereArgs = {homework.getId() + "", homework.getAccount()};

        // Matches the full key, so at most one row changes. True means a row with that id and
        // account existed.
        int i = db.update(TB_NAME, values, whereClause, whereArgs);
        Log.e("updateHomework", i + "");

        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean addHomework(Homework homework) {
        ContentValues values = getValues(homework);

        // insert returns -1 on a rejected row, such as a repeated id and account pair, instead of
        // throwing.
        Long l = db.insert(TB_NAME, null, values);
        Log.e("addHomework", l + "");

        if (l != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * All inserts share one transaction. A row that insert rejects returns -1 without throwing, so
     * it is skipped while the rest still commit. Only an exception escaping the loop rolls
     * everything back and returns false. An empty list returns true.
     */
    public boolean addHomeworks(List<Homework> homeworks) {
        db.beginTransaction();
        try {
            for (Homework homework : homeworks) {
                ContentValues values = getValues(homework);

                db.insert(TB_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
        Log.e("addHomeworks", true + "");
        return true;
    }

    public boolean delHomework(Homework homework) {
        String whereClause = "id=? and account=?";
        String[] whereArgs = {homework.getId() + "", homework.getAccount()};

        int i = db.delete(TB_NAME, whereClause, whereArgs);
        Log.e("delHomework", i + "");

        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same values feed both insert and update, so an update rewrites every column, including
     * the key columns.
     */
    private ContentValues getValues(Homework homework) {
        ContentValues values = new ContentValues();
        values.put("id", homework.getId());
        values.put("content", homework.getContent());
        values.put("datetime", homework.getDatetime());
        values.put("account", homework.getAccount());
        return values;
    }

}
