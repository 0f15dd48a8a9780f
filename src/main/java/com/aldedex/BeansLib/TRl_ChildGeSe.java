/*
 * Carries one row's values as text, such as amount, bank, payment mode, reference number,
 * discounts and wallet name and type, plus one int receipt status. It does no parsing or checking,
 * so every value stays exactly as set.
 */
package com.aldedex.BeansLib;

public class TRl_ChildGeSe {
    /**
     * Every String field stays null until its setter runs; several getters use longer names than
     * their fields, such as getWalletName for wname and getDiscRs for discrs.
     */
    private String id,amount,mcode,topup,bank,pmode,refno,discper,discrs,date,wname,wtype;
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from an unset status.
     */
    private int receiptStatus;

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getMcode() {
        return mcode;
    }

    public String getTopup() {
        return topup;
    }

    public String getBank() {
        return bank;
    }

    public String getPmode() {
        return pmode;
    }

    public String getRefno() {
        return refno;
    }

    public void setRefno(String refno) {
        this.refno = refno;
    }

    public String getDiscPer() {
        return discper;
    }

    public String getDiscRs() {
        return discrs;
    }

    public String getDate() {
        return date;
    }

    public String getWalletName() {
        return wname;
    }
    public String getWalletType() {
        return wtype;
    }
    public void setReceiptStatus(int receiptStatus){
        this.receiptStatus=receiptStatus;
    }
    public int getReceiptStatus(){
        return receiptStatus;
    }
    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public void setTopup(String topup) {
        this.topup = topup;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setPmode(String pmode) {
        this.pmode = pmode;
    }

    public void setDiscPer(String discper) {
        this.discper = discper;
    }

    public void setDiscRs(String discrs) {
        this.discrs = discrs;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWalletName(String wn) {
        this.wname = wn;
    }

    public void setWalletType(String wt) {
        this.wtype = wt;
    }



}
