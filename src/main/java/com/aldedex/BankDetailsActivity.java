package com.aldedex;

/**
 * Bank accounts to pay into, opened from the support row bankdetails: the company's accounts,
 * fetched and listed as SelfBankList lists the member's own.
 */
public class BankDetailsActivity extends SelfBankList {

    {
        reqType = "GCBL";
        methodName = "GetCompanyBankList";
    }
}
