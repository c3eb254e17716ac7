/*
 * Read-only access to the area table. The constructor creates the table if needed, and getAreas
 * returns every area whose parent id matches, mapped into Area objects.
 */
package com.belsaren.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsaren.bean.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaDB {
    public static final String TB_NAME = "Area";
    private SQLiteDatabase db;

    public static final String sql = "CREATE TABLE IF NOT EXISTS "
            + TB_NAME
            + "(" + Area.AREAID + " varchar primary key,"
            + Area.PARENTID + " varchar,"
            + Area.AREANAME + " varchar,"
            + Area.MAPPATH + " varchar,"
            + Area.AREACODE + " varchar)";

    private String loadDate = "";

    public AreaDB(SQLiteDatabase db) {
        this.db = db;
        init();
    }

    /**
     * IF NOT EXISTS means that constructing AreaDB on a database that already has the table leaves
     * its rows untouched.
     */
    private void init() {
        db.execSQL(sql);
    }

    public List<Area> getAreas(String parentId) {
        List<Area> areas = new ArrayList<Area>();

        String whereClause = Area.PARENTID + "=?";
        String[] whereArgs = {parentId};

        // Passing null columns selects every column in table order. That is why the reads below
        // take positions 0 to 4 as AreaId, ParentId, AreaName, MapPath and AreaCode.
        Cursor cursor = db.query(TB_NAME, null,
                whereClause, whereArgs, null, null, null);
        while (cursor.moveToNext()) {
            Area area = new Area();
            area.setAreaId(cursor.getString(0));
            area.setParentId(cursor.getString(1));
            area.setAreaName(cursor.getString(2));
            area.setMapPath(cursor.getString(3));
            area.setAreaCode(cursor.getString(4));
            areas.add(area);
        }
        // An empty list, not null, comes back when no row has that parent id.
        cursor.close();
        return areas;
    }

}
