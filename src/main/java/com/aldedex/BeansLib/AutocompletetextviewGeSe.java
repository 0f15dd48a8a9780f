package com.aldedex.BeansLib;

/**
 * One member suggestion for the member search fields: firm, mobile, member code and balance.
 * The AutoCompleteTextView writes toString() into the field when a suggestion is picked.
 */
public class AutocompletetextviewGeSe {
    private String afirm, amob, amcode, bal;

    public String getAfirm() {
        return afirm;
    }

    public void setAfirm(String afirm) {
        this.afirm = afirm;
    }

    public String getAmob() {
        return amob;
    }

    public void setAmob(String amob) {
        this.amob = amob;
    }

    public String getAmcode() {
        return amcode;
    }

    public void setAmcode(String amcode) {
        this.amcode = amcode;
    }

    public String getBal() {
        return bal;
    }

    public void setBal(String bal) {
        this.bal = bal;
    }

    @Override
    public String toString() {
        return afirm;
    }
}
