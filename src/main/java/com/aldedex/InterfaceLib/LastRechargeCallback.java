package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.LastRechargeGeSe;

import java.util.ArrayList;

/**
 * Receives the last recharges once the request has finished.
 */
public interface LastRechargeCallback {
    void run(ArrayList<LastRechargeGeSe> lastRecharge);
}
