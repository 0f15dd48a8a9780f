package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.TRDefaultGeSe;

import java.util.ArrayList;

/**
 * Receives the grouped rows of the last transactions.
 */
public interface TrnReportExpandCallback {
    void run(ArrayList<TRDefaultGeSe> groupArray);
}
