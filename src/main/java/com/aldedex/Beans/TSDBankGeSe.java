/*
 * A plain holder for one stored bank's id, name and IFSC, all Strings that stay null until set.
 */
package com.aldedex.Beans;

/**
 * One bank stored by TSDDatabaseHelper: id, name and IFSC.
 */
public class TSDBankGeSe {
    private String bankId, bankName, ifscCode;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIFSCCode() {
        return ifscCode;
    }

    public void setIFSCCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }
}
