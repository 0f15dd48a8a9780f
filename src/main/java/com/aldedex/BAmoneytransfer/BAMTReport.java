// Scaffold: the DMT1 transaction report: layout ba_mtreportinput, date range, BA_TransactionReport[BATRP] shown through BAMTReportAdapter
package com.aldedex.BAmoneytransfer;

public class BAMTReport extends BABasePage {
}
