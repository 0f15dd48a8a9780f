/*
 * A plain holder for one micro-ATM report row: transaction ids, mode, amount, status text and
 * message, and the card, terminal and balance details, plus the retailer discount. Getters and
 * setters do no checks, and every field stays null until set.
 */
package com.aldedex.Beans;

/**
 * One micro-ATM report row.
 */
public class MatmReportModel {
    /**
     * Every field is a String, amounts and balance included, so values keep the exact text they
     * were given.
     */
    private String trnID, trnDate, mode, customerMobile, amount, statusText, statusMsg, rrn,
                   fp_TRANS_ID, fpiTerminalID, fpiCardNumber, fpiCardType, fpiABBal, rtDiscPer,
                   rtDiscRss;

    public String getTrnID() {
        return trnID;
    }

    public void setTrnID(String trnID) {
        this.trnID = trnID;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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
     * Several accessor names change case or add underscores relative to their fields, for example
     * getRRN for rrn and getFPITerminalID for fpiTerminalID, so callers must use the accessor
     * spelling.
     */
    public String getRRN() {
        return rrn;
    }

    public void setRRN(String rrn) {
        this.rrn = rrn;
    }

    /**
     * This is the only accessor pair that keeps an underscore, matching its field fp_TRANS_ID.
     */
    public String getFP_TRANS_ID() {
        return fp_TRANS_ID;
    }

    public void setFP_TRANS_ID(String fp_TRANS_ID) {
        this.fp_TRANS_ID = fp_TRANS_ID;
    }

    public String getFPITerminalID() {
        return fpiTerminalID;
    }

    public void setFPITerminalID(String fpiTerminalID) {
        this.fpiTerminalID = fpiTerminalID;
    }

    public String getFPICardNumber() {
        return fpiCardNumber;
    }

    public void setFPICardNumber(String fpiCardNumber) {
        this.fpiCardNumber = fpiCardNumber;
    }

    public String getFPICardType() {
        return fpiCardType;
    }

    public void setFPICardType(String fpiCardType) {
        this.fpiCardType = fpiCardType;
    }

    public String getFPIABBal() {
        return fpiABBal;
    }

    public void setFPIABBal(String fpiABBal) {
        this.fpiABBal = fpiABBal;
    }

    /**
     * Pairs with getRTDiscRss below; both hold the retailer discount, the first as a percentage
     * and the second as rupees.
     */
    public String getRTDiscPer() {
        return rtDiscPer;
    }

    public void setRTDiscPer(String rtDiscPer) {
        this.rtDiscPer = rtDiscPer;
    }

    public String getRTDiscRss() {
        return rtDiscRss;
    }

    public void setRTDiscRss(String rtDiscRss) {
        this.rtDiscRss = rtDiscRss;
    }
}
