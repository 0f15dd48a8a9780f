// Scaffold: the DMT3 / payout send-money screen (extra SPTP 5 or 40): layout dmrcmn_mt_sendmoney, sender login, recipients and transfer
package com.aldedex.dmrcmnmoneytransfer;

public class DMRCMNBMTSend extends DMRCMNBasePage {
}
