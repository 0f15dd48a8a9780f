/*
 * Callback for actions on a recipient list: verifying a list of recipients, selecting one by
 * position, and deleting one given its mobile number, a count, its name and the main recipient
 * list.
 */
package com.aldedex.dmrcmnmoneytransfer.Interface;

import com.aldedex.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;

import java.util.ArrayList;

public interface onSendListener {
    void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recepientDetailGeSe);
    void selectRecepient(int position);

    void deleteRecepient(String mobileNo, int mobileNo_count, String recname, ArrayList<DMRCMNRecepientDetailGeSe> recepientGeSemain);
}
