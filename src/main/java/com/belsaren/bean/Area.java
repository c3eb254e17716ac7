/*
 * Holds one area row. The five String constants are the column names that AreaDB uses to build its
 * table, and the five fields carry one row's values through plain getters and setters.
 */
package com.belsaren.bean;

public class Area {
    /**
     * These constants are the schema. Renaming one changes both the table AreaDB creates and the
     * column that getAreas filters on.
     */
    public static final String AREAID = "AreaId";
    public static final String PARENTID = "ParentId";
    public static final String AREANAME = "AreaName";
    public static final String MAPPATH = "MapPath";
    public static final String AREACODE = "AreaCode";

    private String AreaId;
    private String ParentId;
    private String AreaName;
    private String MapPath;
    private String AreaCode;

    public String getAreaId() {
        return AreaId;
    }

    public void setAreaId(String areaId) {
        AreaId = areaId;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public String getMapPath() {
        return MapPath;
    }

    public void setMapPath(String mapPath) {
        MapPath = mapPath;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }
}
