/*
 * Immutable value holder for one report row: every field is a final String set once by the
 * constructor and read back only through plain getters, so a card cannot change after it is built.
 * Amounts, fees and dates stay as the text the server sent, and nothing here parses or checks
 * them.
 */
package com.aldedex.dmrcmnmoneytransfer.DMRCMNCardsClass;

/**
 * One money-transfer transaction as shown on a report card.
 */
public class CardItem {

    private final String transactionID;
    private final String transactionDate;
    private final String customerName;
    private final String recipientName;
    private final String bankName;
    private final String accountNo;
    private final String transactionFee;
    private final String channel;
    private final String status;
    private final String remarks;
    private final String amount;
    /**
     * Filled from the report row's UTR key, not from a key named after this field.
     */
    private final String bankRefNo;
    private final String customerMobileNo;
    private final String recipientMobileNo;

    /**
     * All fourteen parameters are Strings taken by position, so two arguments in the wrong order
     * still compile and only show up as wrong text on the card. DMRCMNMTReport passes them in
     * exactly this order, from the row keys TID, TD, CN, RN, BN, AC, FEE, CH, ST, REM, AMT, UTR,
     * CM and RM.
     */
    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                    String bankName, String accountNo, String transactionFee, String channel, String status,
                    String remarks, String amount, String bankRefNo, String customerMobileNo,
                    String recipientMobileNo) {
        this.transactionID = transactionID;
        this.transactionDate = transactionDate;
        this.customerName = customerName;
        this.recipientName = recipientName;
        this.bankName = bankName;
        this.accountNo = accountNo;
        this.transactionFee = transactionFee;
        this.channel = channel;
        this.status = status;
        this.remarks = remarks;
        this.amount = amount;
        this.bankRefNo = bankRefNo;
        this.customerMobileNo = customerMobileNo;
        this.recipientMobileNo = recipientMobileNo;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getTransactionFee() {
        return transactionFee;
    }

    public String getChannel() {
        return channel;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankRefNo() {
        return bankRefNo;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public String getRecipientMobileNo() {
        return recipientMobileNo;
    }
}
