/*
 * Represents one class record, the element type of both LoginReturn.listallclass and each
 * Login_return_child's listallclass. It combines class, subject and school strings in one flat
 * object. Every field is public and also has a getter and setter, and the class has no other
 * logic. It implements Serializable, and since all its fields are Strings, instances serialize
 * with standard Java serialization without further work.
 */
package com.renvarex.schoolconnect.bean;

import java.io.Serializable;

/**
 * The school fields repeat in each record, so a list of many classes from one school holds the
 * school name, area and URLs once per entry. Nothing here keeps those copies equal.
 */
public class Login_return_class implements Serializable {
    /**
     * 班级科目ID
     */
    public String pk_t_cm_terchaertosub;
    /**
     * 孩子ID
     */
    public String childid;
    /**
     * 班级ID
     */
    public String classid;
    /**
     * 班级名称
     */
    public String classname;
    /**
     * 年级
     */
    public String fnvrgrade;
    /**
     * 班主任ID
     */
    public String fintheadmasterid;
    /**
     * 班主任名
     */
    public String fnvrheadmastername;
    /**
     * 班长ID
     */
    public String fintmonitor;
    /**
     * 科目ID
     */
    public String fintsubid;
    /**
     * 科目名称
     */
    public String subname;
    /**
     * 学校ID
     */
    public String schoolid;
    /**
     * 学校名称
     */
    public String schoolname;
    /**
     * 学校地址
     */
    public String schoolarea;
    /**
     * 学校URL地址
     */
    public String schoolurls;

    /**
     * Leaves all fourteen fields null.
     */
    public Login_return_class() {
    }

    /**
     * Takes fourteen Strings in field order and assigns them unchecked. Because all share one
     * type, passing classid and classname in swapped order compiles and simply stores each value
     * in the other's field.
     */
    public Login_return_class(String pk_t_cm_terchaertosub, String childid, String classid, String classname, String fnvrgrade, String fintheadmasterid, String fnvrheadmastername, String fintmonitor, String fintsubid, String subname, String schoolid, String schoolname, String schoolarea, String schoolurls) {
        this.pk_t_cm_terchaertosub = pk_t_cm_terchaertosub;
        this.childid = childid;
        this.classid = classid;
        this.classname = classname;
        this.fnvrgrade = fnvrgrade;
        this.fintheadmasterid = fintheadmasterid;
        this.fnvrheadmastername = fnvrheadmastername;
        this.fintmonitor = fintmonitor;
        this.fintsubid = fintsubid;
        this.subname = subname;
        this.schoolid = schoolid;
        this.schoolname = schoolname;
        this.schoolarea = schoolarea;
        this.schoolurls = schoolurls;
    }

    public String getPk_t_cm_terchaertosub() {
        return pk_t_cm_terchaertosub;
    }

    public void setPk_t_cm_terchaertosub(String pk_t_cm_terchaertosub) {
        this.pk_t_cm_terchaertosub = pk_t_cm_terchaertosub;
    }

    /**
     * childid holds only what the constructor or setChildid stored; nothing here links it to a
     * Login_return_child's pk_t_ac_account.
     */
    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getFnvrgrade() {
        return fnvrgrade;
    }

    public void setFnvrgrade(String fnvrgrade) {
        this.fnvrgrade = fnvrgrade;
    }

    public String getFintheadmasterid() {
        return fintheadmasterid;
    }

    public void setFintheadmasterid(String fintheadmasterid) {
        this.fintheadmasterid = fintheadmasterid;
    }

    public String getFnvrheadmastername() {
        return fnvrheadmastername;
    }

    public void setFnvrheadmastername(String fnvrheadmastername) {
        this.fnvrheadmastername = fnvrheadmastername;
    }

    public String getFintmonitor() {
        return fintmonitor;
    }

    public void setFintmonitor(String fintmonitor) {
        this.fintmonitor = fintmonitor;
    }

    /**
     * fintsubid and subname, like classid and classname, are independent fields, so changing one
     * through its setter leaves the other unchanged.
     */
    public String getFintsubid() {
        return fintsubid;
    }

    public void setFintsubid(String fintsubid) {
        this.fintsubid = fintsubid;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getSchoolarea() {
        return schoolarea;
    }

    public void setSchoolarea(String schoolarea) {
        this.schoolarea = schoolarea;
    }

    /**
     * schoolurls is a single String, so splitting it into several addresses, if needed, happens
     * outside this class.
     */
    public String getSchoolurls() {
        return schoolurls;
    }

    public void setSchoolurls(String schoolurls) {
        this.schoolurls = schoolurls;
    }


}
