/*
 * Carries one complaint record as six strings with plain getters and setters. Nothing is parsed or
 * checked, so the date and status stay in whatever text form the setter received.
 */
package com.aldedex.BeansLib;

/**
 * One complaint row: id, type, description, date, reply and status.
 */
public class ComplaintStatusGeSe {
    /**
     * All six fields stay null until their setter runs, so a row built without setReply returns
     * null from getReply.
     */
    private String cid, ctype, cdescription, cdate, reply, cstatus;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getCdescription() {
        return cdescription;
    }

    public void setCdescription(String cdescription) {
        this.cdescription = cdescription;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getCstatus() {
        return cstatus;
    }

    public void setCstatus(String cstatus) {
        this.cstatus = cstatus;
    }
}
