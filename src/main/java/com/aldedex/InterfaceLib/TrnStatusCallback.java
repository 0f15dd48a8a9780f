package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.TrnReportStatusGeSe;

import java.util.ArrayList;

/**
 * Receives the rows of a transaction status search.
 */
public interface TrnStatusCallback {
    void run(ArrayList<TrnReportStatusGeSe> trnReportArray);
}
