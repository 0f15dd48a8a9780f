/*
 * Plain mutable holder for one AEPS transaction: it is created empty, filled through its setters
 * and read back through its getters, every value as text. Each field stays null until its setter
 * runs. AepsreportAdapter shows all of them except udf1 and udf3, each behind a label, so one left
 * unset appears on the card as "null".
 */
package com.aldedex.fingpayservice;

/**
 * One AEPS transaction of the report or of a receipt.
 */
public class AepsreportGese {
    /**
     * Amounts, charge and discounts are kept as text too; nothing here converts or checks them.
     */
    private String trnID, trnDate, custMobile, rrn, bankname, aadharNo, udf1, udf3, amount, acBal,
                   discount_P, discount_R, charge, trnRef, statusText;

    public String getTrnID() {
        return trnID;
    }

    public void setTrnID(String trnID) {
        this.trnID = trnID;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    /**
     * Not read by AepsreportAdapter, as is udf3.
     */
    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf3() {
        return udf3;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Shown on the report card only when the report was asked for service type "25".
     */
    public String getAcBal() {
        return acBal;
    }

    public void setAcBal(String acBal) {
        this.acBal = acBal;
    }

    /**
     * Holds the percentage without its sign; AepsreportAdapter adds the "%".
     */
    public String getDiscount_P() {
        return discount_P;
    }

    public void setDiscount_P(String discount_P) {
        this.discount_P = discount_P;
    }

    public String getDiscount_R() {
        return discount_R;
    }

    public void setDiscount_R(String discount_R) {
        this.discount_R = discount_R;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    /**
     * The getter and setter pair uses the upper-case name getTRNRef/setTRNRef while the field is
     * trnRef; callers must use that spelling.
     */
    public String getTRNRef() {
        return trnRef;
    }

    public void setTRNRef(String trnRef) {
        this.trnRef = trnRef;
    }

    /**
     * Must be set before the adapter binds this item, since the adapter calls equalsIgnoreCase on
     * the value it returns.
     */
    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
