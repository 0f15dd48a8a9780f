/*
 * Describes one bank entry with its id, code, name, upiid, an IFSC status, a channels value and a
 * verification flag, and prints itself as a short label.
 */
package com.aldedex.BeansLib;

import java.util.ArrayList;

public class TopupBankGeSe {
    /**
     * Only upiid receives the initializer; bankid, bankcode and bankname start as null, since a
     * Java initializer applies only to the declarator it follows.
     */
    String bankid, bankcode, bankname, upiid = "";
    int ifsc_status,channels;
    boolean isverifyneed;
    static ArrayList<TopupBankGeSe> rgdsArray;

    public void setBankId(String bankId) {
        bankid = bankId;
    }

    public String getBankId() {
        return bankid;
    }

    public void setBankcode(String bankcode) {
        this.bankcode = bankcode;
    }

    public String getBankcode() {
        return bankcode;
    }

    public void setBankName(String bankName) {
        bankname = bankName;
    }

    public String getBankName() {
        return bankname;
    }

    public void setIFSCStatus(int status){
        ifsc_status=status;
    }
    public int getIFSCStatus(){
        return ifsc_status;
    }
    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getChannels() {
        return channels;
    }

    public void setVerification(boolean status){
        isverifyneed=status;
    }
    public boolean isVerifyNeed(){
        return isverifyneed;
    }
    public void setUpiid(String upiId) {
        this.upiid = upiId;
    }

    public String getUpiid() {
        return upiid;
    }
    @Override
    public String toString() {
        // With bankid "12", bankname "City" and upiid left as "", this gives "12 - City - "; an
        // unset id or name prints as null.
        return bankid + " - " + bankname+" - "+upiid;
    }
}
