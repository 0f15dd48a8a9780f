/*
 * Holds one total amount and firm name together with a list of child rows, all plain fields set
 * and read through accessors.
 */
package com.aldedex.BeansLib;

import java.util.ArrayList;

public class TRLDefaultGeSe {
    private String amount,firm;
    /**
     * Null until setItems runs; the getter returns this same list, so changes to it show in this
     * object.
     */
    private ArrayList<TRl_ChildGeSe> Items;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFirmName() {
        return firm;
    }

    public void setFirmName(String firmName) {
        firm = firmName;
    }

    public ArrayList<TRl_ChildGeSe> getItems() {
        return Items;
    }

    public void setItems(ArrayList<TRl_ChildGeSe> items) {
        Items = items;
    }
}
