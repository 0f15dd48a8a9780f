/*
 * Mutable bean with no checks. EKODatabaseHelper.insertNTDBank writes its four values to the
 * columns BankID, BankName, IFSCStatus and ACC_VER, so the IFSC code lands in IFSCStatus.
 */
package com.aldedex.ekomoneytransfer.Beans;

/**
 * One EKO bank: id, name, IFSC and whether its accounts can be verified.
 */
public class EKOBankGeSe {
    /**
     * Unset ints read 0.
     */
    private int bankId, accountVerification;
    private String bankName, ifscCode;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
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

    public int getAccountVerification() {
        return accountVerification;
    }

    public void setAccountVerification(int accountVerification) {
        this.accountVerification = accountVerification;
    }
}
