package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.VoucherGeSe;

import java.util.ArrayList;

/**
 * Receives the voucher report rows.
 */
public interface VoucherReportCallback {
    void run(ArrayList<VoucherGeSe> voucherArray);
}
