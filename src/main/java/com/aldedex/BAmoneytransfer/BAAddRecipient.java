// Scaffold: the DMT1 add-recipient screen: layout ba_addrecepients, bank list, recipient verify and add (BA_* calls), RESULT_OK back to BAMTSend
package com.aldedex.BAmoneytransfer;

public class BAAddRecipient extends BABasePage {
}
