package com.aldedex.InterfaceLib;

import java.util.ArrayList;

/**
 * Receives a list of plain strings, such as the payment modes.
 */
public interface ListCallback {
    void run(ArrayList<String> list);
}
