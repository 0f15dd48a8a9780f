package com.aldedex.dmrcmnmoneytransfer.Beans;

/**
 * One recipient of the sender, handed over by onSendListener.
 */
public class DMRCMNRecepientDetailGeSe {
}
