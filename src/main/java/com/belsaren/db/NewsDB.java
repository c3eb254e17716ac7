/*
 * Local cache of news items keyed by id alone, with title, content, date and image ids stored as
 * text. Reads map columns by position, and both writes share getValues, so insert and update store
 * the same fields. The constructor does not run sql, so the table must exist before any call.
 */
package com.belsaren.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belsaren.bean.News;

import java.util.List;

public class NewsDB {
    public static final String TB_NAME = "News";
    private SQLiteDatabase db;

    public static final String sql = "CREATE TABLE IF NOT EXISTS "
            + TB_NAME
            + "(id integer primary key,"
            + "title varchar,"
            + "content varchar,"
            + "datetime varchar,"
            + "imgids varchar"
            + ")";

    public NewsDB(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * On a miss, this returns a freshly constructed News rather than null.
     */
    public News getNews(int id) {
        News news = new News();

        String whereClause = "id=?";
        String[] whereArgs = {id + ""};

        Cursor cursor = db.query(TB_NAME, null,
                whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            // Positions follow the table order: id, title, content, datetime, imgids.
            news.setId(cursor.getInt(0));
            news.setTitle(cursor.getString(1));
            news.setContent(cursor.getString(2));
            news.setDatetime(cursor.getString(3));
            news.setImgids(cursor.getString(4));
        }
        cursor.close();
        Log.e("Database", "getNews");
        return news;
    }

    public boolean updateNews(News news) {
        ContentValues values = getValues(news);

        String whereClause = "id=?";
        String[] whereArgs = {news.getId() + ""};

        // At most one row can match the id, so true means that news row existed.
        int i = db.update(TB_NAME, values, whereClause, whereArgs);
        Log.e("updateNews", i + "");

        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean addNews(News news) {
        ContentValues values = getValues(news);

        // id is declared integer primary key, so a successful insert returns that id. An id
        // already stored makes insert return -1.
        Long l = db.insert(TB_NAME, null, values);
        Log.e("addNews", l + "");

        if (l != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * One transaction for the whole list. Rows that insert rejects return -1 without throwing and
     * are skipped, so true means no exception escaped, not that every row was added.
     */
    public boolean addNews(List<News> newses) {
        db.beginTransaction();
        try {
            for (News news : newses) {
                ContentValues values = getValues(news);

                db.insert(TB_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
        Log.e("addNews", true + "");
        return true;
    }

    public boolean delNews(News news) {
        String whereClause = "id=?";
        String[] whereArgs = {news.getId() + ""};

        // Only the id selects the row. False means no row had that id.
        int i = db.delete(TB_NAME, whereClause, whereArgs);
        Log.e("delNews", i + "");

        if (i > 0) {
            return true;
        } else {
            return false;
        }
    }

    private ContentValues getValues(News news) {
        ContentValues values = new ContentValues();
        values.put("id", news.getId());
        values.put("title", news.getTitle());
        values.put("content", news.getContent());
        values.put("datetime", news.getDatetime());
        values.put("imgids", news.getImgids());
        return values;
    }

}
