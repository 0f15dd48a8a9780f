package com.aldedex.Beans;

/**
 * One amount option of a BillAvenue bill: its name and value.
 */
public class BillAvenueGeSe {
    private String amtname, amtvalue;

    public String getAmtname() {
        return amtname;
    }

    public void setAmtname(String amtname) {
        this.amtname = amtname;
    }

    public String getAmtvalue() {
        return amtvalue;
    }

    public void setAmtvalue(String amtvalue) {
        this.amtvalue = amtvalue;
    }
}
