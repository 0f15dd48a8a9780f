package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.MOutstandingGeSe;

import java.util.ArrayList;

/**
 * Receives the member outstanding rows.
 */
public interface MOutstandingCallback {
    void run(ArrayList<MOutstandingGeSe> outstandingArray);
}
