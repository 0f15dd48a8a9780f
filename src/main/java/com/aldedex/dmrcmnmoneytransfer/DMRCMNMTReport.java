// Scaffold: the DMT3 / payout / split report (extra SPTP 5, 40 or 2): layout dmrcmn_mtreportinput, date range, report shown through DMRCMNReportAdapter
package com.aldedex.dmrcmnmoneytransfer;

public class DMRCMNMTReport extends DMRCMNBasePage {
}
