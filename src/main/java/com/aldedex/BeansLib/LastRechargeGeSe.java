/*
 * Holds one recharge of the last-recharges report as twelve strings, each with its own getter and
 * setter. The class does no conversion, so any code that does arithmetic on the amount or the
 * discounts must parse them first.
 */
package com.aldedex.BeansLib;

/**
 * One row of the last recharges report.
 */
public class LastRechargeGeSe {
    /**
     * Every field is a String and starts null, so the getter of any field left unset returns null.
     */
    private String trnNo, lTrnDate, customerno, amount, operatorId, rtDiscountR, rtDiscountP,
                   status, serviceName, serviceType, imageOpr, serviceId;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    /**
     * With the capital L prefix, JavaBeans naming gives the property as LTrnDate, not lTrnDate, so
     * code that maps properties by name must use that spelling.
     */
    public String getLTrnDate() {
        return lTrnDate;
    }

    public void setLTrnDate(String lTrnDate) {
        this.lTrnDate = lTrnDate;
    }

    public String getCustomerno() {
        return customerno;
    }

    public void setCustomerno(String customerno) {
        this.customerno = customerno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * The R and P discounts are two independent fields; setting one never changes the other.
     */
    public String getRTDiscountR() {
        return rtDiscountR;
    }

    public void setRTDiscountR(String rtDiscountR) {
        this.rtDiscountR = rtDiscountR;
    }

    public String getRTDiscountP() {
        return rtDiscountP;
    }

    public void setRTDiscountP(String rtDiscountP) {
        this.rtDiscountP = rtDiscountP;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Stored as text, unlike the int oprImage of OperatorListGeSe, so it cannot be passed straight
     * to a call that takes a resource id.
     */
    public String getImageOpr() {
        return imageOpr;
    }

    public void setImageOpr(String imageOpr) {
        this.imageOpr = imageOpr;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
