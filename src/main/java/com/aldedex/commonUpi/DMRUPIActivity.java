// Scaffold: the UPI payout screen (extras SPTP, type): sender, recipient and payment with their server calls
package com.aldedex.commonUpi;

import com.aldedex.BasePage;

/**
 * UPI payout, opened from the aeron_upi tile.
 */
public class DMRUPIActivity extends BasePage {
}
