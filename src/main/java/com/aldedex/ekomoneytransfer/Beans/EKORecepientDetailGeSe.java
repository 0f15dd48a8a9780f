/*
 * Mutable bean of eight String and three int fields, each with a plain getter and setter and no
 * validation. An unset String reads null and an unset int reads 0.
 */
package com.aldedex.ekomoneytransfer.Beans;

/**
 * One EKO recipient of the sender.
 */
public class EKORecepientDetailGeSe {
    /**
     * Recipient number and recipient id are separate fields, both kept as text, as is the bank id
     * r_bankid.
     */
    private String recepientNo, recepientId, recepientName, recepientMob, recepientAcNo,
                   recepientBank, r_bankid, recepientIFSC;
    /**
     * Stored as given; nothing here gives meaning to particular numbers, and 0 is also what an
     * unset field reads.
     */
    private int impsSchedule, otpVerifyStatus, apiStatus;

    public String getRecepientNo() {
        return recepientNo;
    }

    public void setRecepientNo(String recepientNo) {
        this.recepientNo = recepientNo;
    }

    public String getRecepientId() {
        return recepientId;
    }

    public void setRecepientId(String recepientId) {
        this.recepientId = recepientId;
    }

    public String getRecepientName() {
        return recepientName;
    }

    public void setRecepientName(String recepientName) {
        this.recepientName = recepientName;
    }

    public String getRecepientMob() {
        return recepientMob;
    }

    public void setRecepientMob(String recepientMob) {
        this.recepientMob = recepientMob;
    }

    public String getRecepientAcNo() {
        return recepientAcNo;
    }

    public void setRecepientAcNo(String recepientAcNo) {
        this.recepientAcNo = recepientAcNo;
    }

    public String getRecepientBank() {
        return recepientBank;
    }

    public void setRecepientBank(String recepientBank) {
        this.recepientBank = recepientBank;
    }

    public String getR_bankid() {
        return r_bankid;
    }

    public void setR_bankid(String r_bankid) {
        this.r_bankid = r_bankid;
    }

    public String getRecepientIFSC() {
        return recepientIFSC;
    }

    public void setRecepientIFSC(String recepientIFSC) {
        this.recepientIFSC = recepientIFSC;
    }

    public int getIMPSSchedule() {
        return impsSchedule;
    }

    public void setIMPSSchedule(int impsSchedule) {
        this.impsSchedule = impsSchedule;
    }

    public int getOTPVerifyStatus() {
        return otpVerifyStatus;
    }

    public void setOTPVerifyStatus(int otpVerifyStatus) {
        this.otpVerifyStatus = otpVerifyStatus;
    }

    public int getAPIStatus() {
        return apiStatus;
    }

    public void setAPIStatus(int apiStatus) {
        this.apiStatus = apiStatus;
    }
}
