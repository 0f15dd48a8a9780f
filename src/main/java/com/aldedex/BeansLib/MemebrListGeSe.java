/*
 * Carries one member's identity, contact details and balances as eight strings, with a getter and
 * a setter for each. No value is parsed or validated.
 */
package com.aldedex.BeansLib;

/**
 * One member of the member list.
 */
public class MemebrListGeSe {
    /**
     * All fields are null until set; balance and dmrBal are separate text values, and neither is
     * derived from the other.
     */
    private String memberId, memberCode, memberName, firmName, mobileNo, balance, dmrBal, commision;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getMemberName() {
        return memberName;
    }

    /**
     * The setter is spelled setMemebrName while the getter is getMemberName, so bean tooling sees
     * a read-only memberName property and a separate write-only memebrName property.
     */
    public void setMemebrName(String memberName) {
        this.memberName = memberName;
    }

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDMRBal() {
        return dmrBal;
    }

    public void setDMRBal(String dmrBal) {
        this.dmrBal = dmrBal;
    }

    /**
     * Spelled commision in both accessors, so callers must match that spelling.
     */
    public String getCommision() {
        return commision;
    }

    public void setCommision(String commision) {
        this.commision = commision;
    }
}
