// Scaffold: the list of the UPI payout report rows DMRUPIReportInput fetched (extra title)
package com.aldedex.commonUpi;

import com.aldedex.BasePage;

/**
 * UPI payout report list, opened by DMRUPIReportInput when rows came back.
 */
public class DMRUPIReport extends BasePage {
}
