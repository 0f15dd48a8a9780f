package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.TopupReceiveListGeSe;

import java.util.ArrayList;

/**
 * Receives the top-up rows of a top-up list request.
 */
public interface TopupReceiveCallback {
    void run(ArrayList<TopupReceiveListGeSe> listArray);
}
