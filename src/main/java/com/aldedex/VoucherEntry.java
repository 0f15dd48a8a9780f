// Scaffold: the voucher entry form and its server call
package com.aldedex;

/**
 * Voucher entry, opened from the txt_voucher tile and back from VoucherReportsInput.
 */
public class VoucherEntry extends BaseActivity {
}
