package com.aldedex.BAmoneytransfer.Beans;

import com.aldedex.ekomoneytransfer.Beans.EKOMTReportGeSe;

/**
 * One payout transaction of the report; the same fields as an EKO money-transfer transaction.
 */
public class BAMTReportGeSe extends EKOMTReportGeSe {
}
