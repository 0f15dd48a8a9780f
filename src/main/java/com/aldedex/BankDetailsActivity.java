// Scaffold: the company bank details screen: fetching and listing the accounts
package com.aldedex;

/**
 * Bank accounts to pay into, opened from the support row bankdetails.
 */
public class BankDetailsActivity extends BaseActivity {
}
