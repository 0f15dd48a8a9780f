// Scaffold: the DMT1 refund screen: layout ba_mt_custom_refund, refundable transactions (BA_TransactionReport) shown through CardRecyclerAdapter (refund OTP and submit)
package com.aldedex.BAmoneytransfer;

public class BAMTRefund extends BABasePage {
}
