package com.aldedex.InterfaceLib;

/**
 * Receives the index of the item picked in a selection dialog.
 */
public interface MTCallbackint {
    void callMethod(int position);
}
