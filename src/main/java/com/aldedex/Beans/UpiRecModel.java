/*
 * A plain holder for one UPI recipient, with unchecked getters and setters.
 */
package com.aldedex.Beans;

/**
 * One UPI recipient: name, mobile, UPI id and verification status (1 = verified).
 */
public class UpiRecModel {
    /**
     * recepientAcNo holds what the class comment calls the UPI id.
     */
    private String recepientName, recepientMob, recepientAcNo;
    /**
     * Stays 0, which is not the verified value 1, until setAPIStatus is called.
     */
    private int apiStatus;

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

    public int getAPIStatus() {
        return apiStatus;
    }

    public void setAPIStatus(int apiStatus) {
        this.apiStatus = apiStatus;
    }
}
