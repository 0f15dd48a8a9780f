package com.aldedex.BAmoneytransfer.Interface;

import com.aldedex.BAmoneytransfer.Beans.BARecepientDetailGeSe;

import java.util.ArrayList;

/**
 * Recipient-list callbacks, implemented by the screen that hosts the recipient list. deleteRecepient
 * gets the recipient number, the server's OTP flag, the OTP reference and the whole list.
 */
public interface onSendListener {
    void verifyRecepient(ArrayList<BARecepientDetailGeSe> recepientArray);

    void selectRecepient(int position);

    void deleteRecepient(String recepientNo, int otpReq, String otpRef, ArrayList<BARecepientDetailGeSe> recepientArray);
}
