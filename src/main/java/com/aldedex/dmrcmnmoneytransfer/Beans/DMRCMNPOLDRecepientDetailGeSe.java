/*
 * Carries one previously used beneficiary as the strings the server returned: name, mobile,
 * account number, bank, IFSC, last transaction date and an API status. Each value is null until it
 * is set.
 */
package com.aldedex.dmrcmnmoneytransfer.Beans;

/**
 * One older beneficiary that can be added again.
 */
public class DMRCMNPOLDRecepientDetailGeSe {
    /**
     * No value is parsed or validated here, so lsttrndate keeps whatever date format the server
     * sends.
     */
    private String recepientName, recepientMob, recepientAcNo, recepientBank, recepientIFSC,
                   lsttrndate, apiStatus;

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

    public String getRecepientIFSC() {
        return recepientIFSC;
    }

    public void setRecepientIFSC(String recepientIFSC) {
        this.recepientIFSC = recepientIFSC;
    }

    public String getLsttrndate() {
        return lsttrndate;
    }

    public void setLsttrndate(String lsttrndate) {
        this.lsttrndate = lsttrndate;
    }

    /**
     * The accessor names capitalise API while the field is apiStatus. JavaBeans introspection
     * therefore names this property APIStatus, not apiStatus.
     */
    public String getAPIStatus() {
        return apiStatus;
    }

    public void setAPIStatus(String apiStatus) {
        this.apiStatus = apiStatus;
    }
}
