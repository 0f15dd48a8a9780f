package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.TRLDefaultGeSe;

import java.util.ArrayList;

/**
 * Receives the grouped top-up request rows.
 */
public interface trlCallback {
    void run(ArrayList<TRLDefaultGeSe> trlArray);
}
