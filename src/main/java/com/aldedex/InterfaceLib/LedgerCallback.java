package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.LedgerGeSe;

import java.util.ArrayList;

/**
 * Receives the ledger rows of the chosen date range.
 */
public interface LedgerCallback {
    void run(ArrayList<LedgerGeSe> ledgerArray);
}
