/*
 * Holds one top-up order and its fulfilment as ten strings, each with a getter and setter. Order
 * values and top-up values are kept in separate fields, so a row can show an ordered amount that
 * differs from the amount topped up; nothing is parsed or compared.
 */
package com.aldedex.BeansLib;

/**
 * One row of the top-up list.
 */
public class TopupReceiveListGeSe {
    /**
     * All fields start null, and amounts and dates stay as the text given, so sorting by topupDate
     * follows string order; for example, "10-01" sorts before "9-01".
     */
    private String firmName, walletName, orderDate, orderAmount, payMethod, topupDate, topupAmount,
                   topupBy, status, remarks;

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getWalletName() {
        return walletName;
    }

    public void setWalletName(String walletName) {
        this.walletName = walletName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getTopupDate() {
        return topupDate;
    }

    public void setTopupDate(String topupDate) {
        this.topupDate = topupDate;
    }

    public String getTopupAmount() {
        return topupAmount;
    }

    public void setTopupAmount(String topupAmount) {
        this.topupAmount = topupAmount;
    }

    public String getTopupBy() {
        return topupBy;
    }

    public void setTopupBy(String topupBy) {
        this.topupBy = topupBy;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Free text, and null if no remark was set.
     */
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
