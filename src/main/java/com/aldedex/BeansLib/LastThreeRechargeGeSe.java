/*
 * Carries a reduced recharge row whose five fields also appear in LastRechargeGeSe, with plain
 * getters and setters and no checks.
 */
package com.aldedex.BeansLib;

/**
 * One of the last recharges shown under a recharge form.
 */
public class LastThreeRechargeGeSe {
    /**
     * All five start null, and the amount is text, so it must be parsed before any sum.
     */
    private String trnNo, customerno, amount, serviceName, status;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getCustomerno() {
        return customerno;
    }

    public void setCustomerno(String customerno) {
        this.customerno = customerno;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
