package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.OperatorListGeSe;

import java.util.ArrayList;

/**
 * Receives the operator list once it is stored.
 */
public interface operatorListCallback {
    void run(ArrayList<OperatorListGeSe> operatorList);
}
