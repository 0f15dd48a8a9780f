// Scaffold: the scan-and-pay report input, its server call and the report list
package com.aldedex.i4tUpi;

import com.aldedex.BasePage;

/**
 * UPI scan and pay report, opened from the i4t_upi_report row.
 */
public class ScanQRPayReportInput extends BasePage {
}
