/*
 * Holds one transaction for the transaction report and status search: thirteen text fields plus an
 * int icon, each with a plain getter and setter. The class does no parsing, so amounts, dates and
 * discounts stay as text and must be converted before any comparison.
 */
package com.aldedex.BeansLib;

/**
 * One transaction row of the transaction report / status search.
 */
public class TrnReportStatusGeSe {
    /**
     * All fields start null; statusText and statusMsg are separate, so setting one leaves the
     * other unchanged.
     */
    private String trnNo, trnDate, customerMob, amount, service, serviceId, serviceType, statusText,
                   statusMsg, oprid, opri, rtDiscountP, rtDiscountR;
    /**
     * A primitive int that reads 0 until setIcon runs; Android resource ids are never 0, so 0 can
     * be taken to mean no icon was set.
     */
    private int icon;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getCustomerMob() {
        return customerMob;
    }

    public void setCustomerMob(String customerMob) {
        this.customerMob = customerMob;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    /**
     * oprid and opri are distinct fields with their own accessors, so setOPRID never changes opri.
     */
    public String getOPRID() {
        return oprid;
    }

    public void setOPRID(String oprid) {
        this.oprid = oprid;
    }

    public String getOPRI() {
        return opri;
    }

    public void setOPRI(String opri) {
        this.opri = opri;
    }

    /**
     * The RT-prefixed accessors give the bean properties RTDiscountP and RTDiscountR, the same
     * names LastRechargeGeSe uses.
     */
    public String getRTDiscountP() {
        return rtDiscountP;
    }

    public void setRTDiscountP(String rtDiscountP) {
        this.rtDiscountP = rtDiscountP;
    }

    public String getRTDiscountR() {
        return rtDiscountR;
    }

    public void setRTDiscountR(String rtDiscountR) {
        this.rtDiscountR = rtDiscountR;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
