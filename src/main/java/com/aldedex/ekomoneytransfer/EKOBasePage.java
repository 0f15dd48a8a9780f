package com.aldedex.ekomoneytransfer;

import android.content.Context;

import com.aldedex.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.aldedex.ekomoneytransfer.NPPMTCardsClass.CardItem;

/**
 * Base activity of the EKO money-transfer screens. The dialogs (showErrorDialog,
 * showSuccessDialog) and the text receipt come from the shared money-transfer base; adapters
 * create a bare instance just to call them with their own context.
 */
public class EKOBasePage extends DMRCMNBasePage {

    /**
     * Shares the receipt of one report card as plain text.
     */
    public void shareMoneyTransferReceiptTextFromCardItem(Context context, CardItem item) {
        shareMoneyTransferReceiptText(context, "MONEY TRANSFER", item.getBankRefNo(), item.getTransactionID(),
                item.getCustomerName(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(),
                item.getAccountNo(), item.getAmount(), item.getTransactionDate(), item.getStatus(), item.getChannel());
    }
}
