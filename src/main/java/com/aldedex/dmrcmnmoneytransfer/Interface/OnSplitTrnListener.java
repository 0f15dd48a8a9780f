/*
 * Callback the split-amount list uses to ask for an OTP, submit a transfer with an OTP, and report
 * that every part is finished.
 */
package com.aldedex.dmrcmnmoneytransfer.Interface;

public interface OnSplitTrnListener {
    void transactionrequest(int position, String otp);
    void senotprequest(int position);
    void onDone();
}
