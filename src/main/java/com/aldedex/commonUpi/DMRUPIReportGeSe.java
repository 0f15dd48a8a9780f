/*
 * Holds one row of the UPI transfer report as plain values, set by whoever parses the server
 * reply; nothing is checked or converted here. DMRUPIReportAdapter reads the transaction id, date,
 * recipient and retailer names, account number, amount, fee, status message and bank reference.
 * The remaining values are only carried.
 */
package com.aldedex.commonUpi;

/**
 * One UPI transfer transaction of the report.
 */
public class DMRUPIReportGeSe {
    /**
     * Amounts, dates and numbers are kept as the server's strings, so they display exactly as
     * received. Each is null until its setter is called.
     */
    private String transactionID, transactionDate, rtName, customerName, customerMobileNo,
                   recipientName, recipientMobileNo, bankName, accountNo, amount, bankRefNo,
                   transactionFee, channel, status, statusMsg, remarks;
    /**
     * This is the only numeric field. Being a primitive long, it reads 0 until setRecipientNo is
     * called, never null.
     */
    private long recipientNo;

    public String getTransactionID() {
        return transactionID;
    }

    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getRtName() {
        return rtName;
    }

    public void setRtName(String rtName) {
        this.rtName = rtName;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientMobileNo() {
        return recipientMobileNo;
    }

    public void setRecipientMobileNo(String recipientMobileNo) {
        this.recipientMobileNo = recipientMobileNo;
    }

    public long getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(long recipientNo) {
        this.recipientNo = recipientNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * Returned as stored text, so a caller doing arithmetic must parse it and handle a null or
     * non-numeric value itself.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBankRefNo() {
        return bankRefNo;
    }

    public void setBankRefNo(String bankRefNo) {
        this.bankRefNo = bankRefNo;
    }

    /**
     * The fee is kept as text like the amount, and the report shows it beside the amount rather
     * than adding the two.
     */
    public String getTransactionFee() {
        return transactionFee;
    }

    public void setTransactionFee(String transactionFee) {
        this.transactionFee = transactionFee;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
