/*
 * Holds one operator of the operator list: eight text fields and two int fields, each with its own
 * getter and setter. The class does no lookups, so the image and the flag are whatever numbers the
 * caller set.
 */
package com.aldedex.BeansLib;

/**
 * One operator (service) of the stored operator list.
 */
public class OperatorListGeSe {
    private String serviceId, serviceName, smsCode, servicetype, servicemode, oprID, remarks,
                   plansLink;
    /**
     * Primitives, so an unset image or flag reads 0, not null.
     */
    private int oprImage, ubFlag;

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    /**
     * The capitalised SMSCode in the accessor names makes the bean property SMSCode.
     */
    public String getSMSCode() {
        return smsCode;
    }

    public void setSMSCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getServicemode() {
        return servicemode;
    }

    public void setServicemode(String servicemode) {
        this.servicemode = servicemode;
    }

    public String getOprID() {
        return oprID;
    }

    public void setOprID(String oprID) {
        this.oprID = oprID;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getPlansLink() {
        return plansLink;
    }

    public void setPlansLink(String plansLink) {
        this.plansLink = plansLink;
    }

    /**
     * An int, so it can hold an Android drawable resource id; it reads 0 if never set.
     */
    public int getOprImage() {
        return oprImage;
    }

    public void setOprImage(int oprImage) {
        this.oprImage = oprImage;
    }

    public int getUBFlag() {
        return ubFlag;
    }

    public void setUBFlag(int ubFlag) {
        this.ubFlag = ubFlag;
    }
}
