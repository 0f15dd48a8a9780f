/*
 * Callback through which a beneficiary row hands its bank details back to whoever created the
 * list.
 */
package com.aldedex.dmrcmnmoneytransfer.Interface;

public interface AddBeneficiaryInf {
    void bankdetails(String bankname, String beneficiaryNo, String accNo, String beneficiaryName, String ifscCode);
}
