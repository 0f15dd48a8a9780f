package com.aldedex.ekomoneytransfer.Interface;

import com.aldedex.ekomoneytransfer.Beans.EKORecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Recipient-list callbacks, implemented by the screen that hosts the recipient list. deleteRecepient
 * gets the recipient number, the server's OTP flag, the OTP reference and the whole list.
 */
public interface onSendListener {
    void verifyRecepient(ArrayList<EKORecepientDetailGeSe> recepientArray);

    void selectRecepient(int position);

    void deleteRecepient(String recepientNo, int otpReq, String otpRef, ArrayList<EKORecepientDetailGeSe> recepientArray);

    void directenroll(String mobileNo, int otpType, String otp);
}
