package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

/**
 * Receives the transaction report rows.
 */
public interface TrnReportCallback {
    void run(ArrayList<TrnReportStatusGeSe> trnreportArray);
}
