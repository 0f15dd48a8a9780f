// Scaffold: the scan-and-pay screen: QR scan, payment form and its server call
package com.aldedex.i4tUpi;

import com.aldedex.BasePage;

/**
 * UPI scan and pay, opened from the i4t_upi tile.
 */
public class ScanQRBarcodeActivity extends BasePage {
}
