package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.ComplaintStatusGeSe;

import java.util.ArrayList;

/**
 * Receives the complaint rows of a complaint status request.
 */
public interface CStatusCallback {
    void run(ArrayList<ComplaintStatusGeSe> mlistArray);
}
