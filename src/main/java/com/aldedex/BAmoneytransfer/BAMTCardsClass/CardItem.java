package com.aldedex.BAmoneytransfer.BAMTCardsClass;

/**
 * One money-transfer transaction as shown on a report or refund card; the same card as the EKO
 * gateway's.
 */
public class CardItem extends com.aldedex.ekomoneytransfer.NPPMTCardsClass.CardItem {

    public CardItem(String transactionID, String transactionDate, String customerName, String recipientName,
                    String bankName, String accountNo, String transactionFee, String channel, String status,
                    String remarks, String amount, String bankRefNo, String customerMobileNo,
                    String recipientMobileNo, long recipientNo) {
        super(transactionID, transactionDate, customerName, recipientName, bankName, accountNo, transactionFee, channel,
                status, remarks, amount, bankRefNo, customerMobileNo, recipientMobileNo, recipientNo);
    }
}
