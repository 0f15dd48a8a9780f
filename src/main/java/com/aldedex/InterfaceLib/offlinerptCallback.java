package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.OfflineReportGeSe;

import java.util.ArrayList;

/**
 * Receives the offline service report rows.
 */
public interface offlinerptCallback {
    void run(ArrayList<OfflineReportGeSe> trnreportArray);
}
