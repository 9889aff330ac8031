/*
 * Record of one app version entry holding ids, time, comment, download URL, version and a
 * mandatory flag, all stored as Strings. The mandatory flag is the only field converted, turned
 * into a boolean by its getter.
 */
package com.pj.zd.model;

public class UpdateBean {
    private String appeditionid;
    private String appeditionsn;
    private String addtime;
    private String comment;
    private String downloadurl;
    private String versionsn;
    private String ismandatory;

    /**
     * True only when the stored value is exactly "1"; "0", null, "true" and " 1" all give false.
     */
    public boolean getIsmandatory() {
        return "1".equals(ismandatory);
    }

    /**
     * Takes the raw string, so the setter and getter differ in type and the text is kept as given.
     */
    public void setIsmandatory(String ismandatory) {
        this.ismandatory = ismandatory;
    }

    public String getAppeditionid() {
        return appeditionid;
    }

    public void setAppeditionid(String appeditionid) {
        this.appeditionid = appeditionid;
    }

    public String getAppeditionsn() {
        return appeditionsn;
    }

    public void setAppeditionsn(String appeditionsn) {
        this.appeditionsn = appeditionsn;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getVersionsn() {
        return versionsn;
    }

    public void setVersionsn(String versionsn) {
        this.versionsn = versionsn;
    }

    /**
     * Prints ismandatory as its raw string rather than the getter's boolean, so a stored "true"
     * appears here although getIsmandatory returns false.
     */
    @Override
    public String toString() {
        return "UpdateBean{" +
                "appeditionid='" + appeditionid + '\'' +
                ", appeditionsn='" + appeditionsn + '\'' +
                ", addtime='" + addtime + '\'' +
                ", comment='" + comment + '\'' +
                ", downloadurl='" + downloadurl + '\'' +
                ", versionsn='" + versionsn + '\'' +
                ", ismandatory='" + ismandatory + '\'' +
                '}';
    }
}
