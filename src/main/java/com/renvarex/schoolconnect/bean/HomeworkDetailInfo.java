/*
 * Holds three String values for one entry, with a no-argument and a three-argument constructor.
 */
package com.renvarex.schoolconnect.bean;

public class HomeworkDetailInfo {

    /**
     * The fields are public, so code can read and write them directly as well as through the
     * getters and setters, and both routes see the same value.
     */
    public String finturltype;
    public String ftxtcontents;
    public String fdtmcreatetime;

    public HomeworkDetailInfo(){
    }

    public HomeworkDetailInfo(String finturltype, String ftxtcontents, String fdtmcreatetime) {
        this.finturltype = finturltype;
        this.ftxtcontents = ftxtcontents;
        this.fdtmcreatetime = fdtmcreatetime;
    }

    public String getFinturltype() {
        return finturltype;
    }

    public void setFinturltype(String finturltype) {
        this.finturltype = finturltype;
    }

    public String getFtxtcontents() {
        return ftxtcontents;
    }

    public void setFtxtcontents(String ftxtcontents) {
        this.ftxtcontents = ftxtcontents;
    }

    public String getFdtmcreatetime() {
        return fdtmcreatetime;
    }

    public void setFdtmcreatetime(String fdtmcreatetime) {
        this.fdtmcreatetime = fdtmcreatetime;
    }
}
