/*
 * Carries one voucher row as seven strings with plain getters and setters. Values are stored
 * exactly as given, with no parsing of the date or the amount.
 */
package com.aldedex.BeansLib;

/**
 * One row of the voucher report, handed over by VoucherReportCallback.
 */
public class VoucherGeSe {
    /**
     * All fields start null; refNo and voucherNo are separate, so a row can carry a voucher number
     * with no reference set.
     */
    private String voucherNo, memberCode, firmName, voucherDate, refNo, amount, remarks;

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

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

    public String getVoucherDate() {
        return voucherDate;
    }

    public void setVoucherDate(String voucherDate) {
        this.voucherDate = voucherDate;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    /**
     * The amount is text, for example "1000.00", so parse it before summing vouchers.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
