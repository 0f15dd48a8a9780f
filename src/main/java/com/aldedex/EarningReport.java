// Scaffold: the earning report screen: date input, its server call and the table
package com.aldedex;

/**
 * Earning report, opened from the report row earning_report.
 */
public class EarningReport extends BaseActivity {
}
