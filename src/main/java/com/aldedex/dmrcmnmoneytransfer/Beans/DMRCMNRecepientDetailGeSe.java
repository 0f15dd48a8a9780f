package com.aldedex.dmrcmnmoneytransfer.Beans;

import com.aldedex.BAmoneytransfer.Beans.BARecepientDetailGeSe;

/**
 * One recipient of the sender, handed over by onSendListener: the same details as a BA recipient.
 */
public class DMRCMNRecepientDetailGeSe extends BARecepientDetailGeSe {
}
