/*
 * Tracks one part of a split transfer through its two steps. isotpsend turns true once the part's
 * charge is fetched, and istransfer turns true once the part is sent. charge and msg hold the
 * texts to show for each step.
 */
package com.aldedex.dmrcmnmoneytransfer.Beans;

/**
 * One part of a split transfer: amount, charge, OTP/transfer state and result message.
 */
public class DMRCMNSplitGeSe {
    /**
     * In rupees, for example 50.5. DMRCMNBMTSend fills it from whole paise divided by 100.
     */
    private double amount;
    private String charge, msg;
    /**
     * Both start false and, in DMRCMNBMTSend, are only ever set to true.
     */
    private boolean isotpsend, istransfer;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public boolean isIsotpsend() {
        return isotpsend;
    }

    public void setIsotpsend(boolean isotpsend) {
        this.isotpsend = isotpsend;
    }

    public boolean isIstransfer() {
        return istransfer;
    }

    public void setIstransfer(boolean istransfer) {
        this.istransfer = istransfer;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
