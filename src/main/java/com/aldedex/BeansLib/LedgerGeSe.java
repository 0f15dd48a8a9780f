/*
 * Carries one ledger row, plus a static list slot shared by the whole process, so rows stored by
 * one caller can be read back by any other.
 */
package com.aldedex.BeansLib;

import java.util.ArrayList;

/**
 * One ledger row. The rows of the last ledger request are kept in the static ledgerArray.
 */
public class LedgerGeSe {
    /**
     * These instance fields belong to each row, unlike ledgerArray, and all of them start null.
     */
    private String trnDate, particulars, credit, debit, balance;
    /**
     * Static, and null until first set; setLedgerArray stores the reference it is given, so later
     * changes to that list show through getLedgerArray.
     */
    private static ArrayList<LedgerGeSe> ledgerArray;

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getParticulars() {
        return particulars;
    }

    public void setParticulars(String particulars) {
        this.particulars = particulars;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getDebit() {
        return debit;
    }

    public void setDebit(String debit) {
        this.debit = debit;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public static ArrayList<LedgerGeSe> getLedgerArray() {
        return ledgerArray;
    }

    public static void setLedgerArray(ArrayList<LedgerGeSe> ledgerArray) {
        LedgerGeSe.ledgerArray = ledgerArray;
    }
}
