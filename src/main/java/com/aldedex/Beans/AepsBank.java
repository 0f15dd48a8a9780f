/*
 * A plain holder for an AEPS bank's id and name, both Strings that stay null until set.
 */
package com.aldedex.Beans;

/**
 * One AEPS bank: id and name.
 */
public class AepsBank {
    private String bankId, bankName;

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
}
