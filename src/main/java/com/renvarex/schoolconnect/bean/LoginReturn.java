/*
 * Gathers one login result: the account's own profile, class and school strings, a token, and
 * three lists of roles, classes and children whose element types are the Login_return_* classes.
 * Every field except fnvrtoken is public, so callers can read those fields directly or through the
 * matching getter. fnvrtoken can be reached only through getFnvrtoken and setFnvrtoken. Unlike its
 * three element types, LoginReturn itself does not implement Serializable.
 */
package com.renvarex.schoolconnect.bean;

import java.util.ArrayList;

/**
 * No rules link the fields to each other. For example, fintclassid and classname, or fintschoolid
 * and schoolname, are set independently, and nothing checks that they describe the same class or
 * school or match an entry in listallclass.
 */
public class LoginReturn {
    /**
     * 教师号
     */
    public String pk_t_ac_account;
    /**
     * 登入名
     */
    public String fnvrloginname;
    /**
     * 角色
     */
    public String fintroleid;
    /**
     * 教师名字
     */
    public String fnvrnokename;
    /**
     * 电话号码
     */
    public String fnvrtelphone;
    /**
     * 地址
     */
    public String fnvraddress;
    /**
     * 教师的姓名
     */
    public String fnvrrealname;
    /**
     * 教师是否包含头像
     */
    public String finthead;
    /**
     * 教师头像地址
     */
    public String fnvrheadimg;
    /**
     * 班级ID
     */
    public String fintclassid;
    /**
     * 班级名称
     */
    public String classname;
    /**
     * 学校ID
     */
    public String fintschoolid;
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
     * token
     */
    private String fnvrtoken;

    /**
     * 角色列表
     */
    public ArrayList<Login_return_role> listallrole;

    /**
     * 班级相关列表
     */
    public ArrayList<Login_return_class> listallclass;
    /**
     * 孩子信息及孩子班级信息
     */
    public ArrayList<Login_return_child> listallchild;

    /**
     * Leaves every field null, including the three lists. Code that iterates getListallrole,
     * getListallclass or getListallchild on such an object must expect null rather than an empty
     * list.
     */
    public LoginReturn() {
    }

    /**
     * Takes nineteen arguments in field order, sixteen Strings followed by the three lists, and
     * assigns each without validation or copying. A swap among the String arguments still
     * compiles.
     */
    public LoginReturn(String pk_t_ac_account, String fnvrloginname, String fintroleid, String fnvrnokename, String fnvrtelphone, String fnvraddress, String fnvrrealname, String finthead, String fnvrheadimg, String fintclassid, String classname, String fintschoolid, String schoolname, String schoolarea, String schoolurls, String fnvrtoken, ArrayList<Login_return_role> listallrole, ArrayList<Login_return_class> listallclass, ArrayList<Login_return_child> listallchild) {
        this.pk_t_ac_account = pk_t_ac_account;
        this.fnvrloginname = fnvrloginname;
        this.fintroleid = fintroleid;
        this.fnvrnokename = fnvrnokename;
        this.fnvrtelphone = fnvrtelphone;
        this.fnvraddress = fnvraddress;
        this.fnvrrealname = fnvrrealname;
        this.finthead = finthead;
        this.fnvrheadimg = fnvrheadimg;
        this.fintclassid = fintclassid;
        this.classname = classname;
        this.fintschoolid = fintschoolid;
        this.schoolname = schoolname;
        this.schoolarea = schoolarea;
        this.schoolurls = schoolurls;
        this.fnvrtoken = fnvrtoken;
        // The lists are stored by reference, so items later added or removed through the caller's
        // list show up through this object, and the reverse.
        this.listallrole = listallrole;
        this.listallclass = listallclass;
        this.listallchild = listallchild;
    }

    public String getPk_t_ac_account() {
        return pk_t_ac_account;
    }

    public void setPk_t_ac_account(String pk_t_ac_account) {
        this.pk_t_ac_account = pk_t_ac_account;
    }

    public String getFnvrloginname() {
        return fnvrloginname;
    }

    public void setFnvrloginname(String fnvrloginname) {
        this.fnvrloginname = fnvrloginname;
    }

    public String getFintroleid() {
        return fintroleid;
    }

    public void setFintroleid(String fintroleid) {
        this.fintroleid = fintroleid;
    }

    public String getFnvrnokename() {
        return fnvrnokename;
    }

    public void setFnvrnokename(String fnvrnokename) {
        this.fnvrnokename = fnvrnokename;
    }

    public String getFnvrtelphone() {
        return fnvrtelphone;
    }

    public void setFnvrtelphone(String fnvrtelphone) {
        this.fnvrtelphone = fnvrtelphone;
    }

    public String getFnvraddress() {
        return fnvraddress;
    }

    public void setFnvraddress(String fnvraddress) {
        this.fnvraddress = fnvraddress;
    }

    public String getFnvrrealname() {
        return fnvrrealname;
    }

    public void setFnvrrealname(String fnvrrealname) {
        this.fnvrrealname = fnvrrealname;
    }

    public String getFinthead() {
        return finthead;
    }

    public void setFinthead(String finthead) {
        this.finthead = finthead;
    }

    public String getFnvrheadimg() {
        return fnvrheadimg;
    }

    public void setFnvrheadimg(String fnvrheadimg) {
        this.fnvrheadimg = fnvrheadimg;
    }

    public String getFintclassid() {
        return fintclassid;
    }

    public void setFintclassid(String fintclassid) {
        this.fintclassid = fintclassid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getFintschoolid() {
        return fintschoolid;
    }

    public void setFintschoolid(String fintschoolid) {
        this.fintschoolid = fintschoolid;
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

    public String getSchoolurls() {
        return schoolurls;
    }

    public void setSchoolurls(String schoolurls) {
        this.schoolurls = schoolurls;
    }

    /**
     * This getter and setFnvrtoken are the only way to reach the private token; the direct field
     * access that works for the other values does not work here.
     */
    public String getFnvrtoken() {
        return fnvrtoken;
    }

    public void setFnvrtoken(String fnvrtoken) {
        this.fnvrtoken = fnvrtoken;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this
     * object's roles.
     */
    public ArrayList<Login_return_role> getListallrole() {
        return listallrole;
    }

    public void setListallrole(ArrayList<Login_return_role> listallrole) {
        this.listallrole = listallrole;
    }

    public ArrayList<Login_return_class> getListallclass() {
        return listallclass;
    }

    public void setListallclass(ArrayList<Login_return_class> listallclass) {
        this.listallclass = listallclass;
    }

    /**
     * Each child entry carries its own listallclass, so a child's classes are reached through that
     * entry, separately from this object's listallclass.
     */
    public ArrayList<Login_return_child> getListallchild() {
        return listallchild;
    }

    public void setListallchild(ArrayList<Login_return_child> listallchild) {
        this.listallchild = listallchild;
    }

}
