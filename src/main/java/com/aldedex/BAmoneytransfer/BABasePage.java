package com.aldedex.BAmoneytransfer;

import android.content.Context;

import com.aldedex.dmrcmnmoneytransfer.DMRCMNBasePage;

/**
 * Base activity of the BA (DMT1) money-transfer screens. The dialogs and the printed receipt
 * (doWebViewPrint) come from the shared money-transfer base; screens and adapters create a bare
 * instance just to call them with their own context.
 */
public class BABasePage extends DMRCMNBasePage {

    /**
     * Shares a money-transfer receipt as plain text.
     */
    public void shareMoneyTransferReceiptText(Context context, String bankRefNo, String transactionID, String senderName, String senderMobile, String recipientName, String bankName, String accountNo, String sentAmount, String transactionDate, String transactionStatus, String transferMode) {
        shareMoneyTransferReceiptText(context, "MONEY TRANSFER", bankRefNo, transactionID, senderName, senderMobile,
                recipientName, bankName, accountNo, sentAmount, transactionDate, transactionStatus, transferMode);
    }
}
