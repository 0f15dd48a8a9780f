/*
 * A plain holder for one bank account or bank-master entry, with unchecked getters and setters.
 */
package com.aldedex.Beans;

/**
 * One bank account of the member (or one bank of the bank master).
 */
public class SelfBankGese {
    /**
     * A long id that defaults to 0 until set; the other fields stay null.
     */
    private long bankId;
    private String bankName, branchName, accountNo, accoutHoldName, ifscCode, accountType;

    public long getBankId() {
        return bankId;
    }

    public void setBankId(long bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccoutHoldName() {
        return accoutHoldName;
    }

    public void setAccoutHoldName(String accoutHoldName) {
        this.accoutHoldName = accoutHoldName;
    }

    public String getIFSCCode() {
        return ifscCode;
    }

    /**
     * Spelled setIFSCode with one C, which pairs with getIFSCCode, so callers must use this exact
     * name.
     */
    public void setIFSCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * Spelled setAccoutType, which pairs with getAccountType.
     */
    public void setAccoutType(String accountType) {
        this.accountType = accountType;
    }
}
