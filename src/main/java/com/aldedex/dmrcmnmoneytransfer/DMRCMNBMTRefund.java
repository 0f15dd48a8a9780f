// Scaffold: the DMT3 refund screen: layout dmrcmn_mt_custom_refund, refundable transactions, refund OTP and submit
package com.aldedex.dmrcmnmoneytransfer;

public class DMRCMNBMTRefund extends DMRCMNBasePage {
}
