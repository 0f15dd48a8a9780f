/*
 * Carries one member's outstanding figures as seven strings with plain accessors. Nothing here
 * relates the amounts, so outstanding is whatever value was set and is not computed from refill,
 * received and debit.
 */
package com.aldedex.BeansLib;

/**
 * One member outstanding row; the first row also carries the balance.
 */
public class MOutstandingGeSe {
    /**
     * On any row where setBalance is never called, getBalance returns null.
     */
    private String memberCode, firmName, refill, received, debit, outstanding, balance;

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getRefill() {
        return refill;
    }

    public void setRefill(String refill) {
        this.refill = refill;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getOutstanding() {
        return outstanding;
    }

    public void setOutstanding(String outstanding) {
        this.outstanding = outstanding;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }
}
