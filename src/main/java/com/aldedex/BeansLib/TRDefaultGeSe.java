/*
 * Carries one parent row of an expandable list: six text fields for the header and two child lists
 * of different row types. The setters store the list reference they are given, so the caller keeps
 * ownership and later changes to that list show here.
 */
package com.aldedex.BeansLib;

import java.util.ArrayList;

/**
 * A group row of an expandable report. Transaction reports put their rows in items,
 * the top-up receive list puts its rows in itemss.
 */
public class TRDefaultGeSe {
    private String mobile, service, amount, status, topupby, orderamount;
    /**
     * Starts null, and setting itemss leaves it null, so readers must null-check the list they
     * use.
     */
    private ArrayList<TrnReportStatusGeSe> items;
    /**
     * Also starts null; a row filled only through setItems still returns null here.
     */
    private ArrayList<TopupReceiveListGeSe> itemss;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTopupby() {
        return topupby;
    }

    public void setTopupby(String topupby) {
        this.topupby = topupby;
    }

    public String getOrderamount() {
        return orderamount;
    }

    public void setOrderamount(String orderamount) {
        this.orderamount = orderamount;
    }

    public ArrayList<TrnReportStatusGeSe> getItems() {
        return items;
    }

    public void setItems(ArrayList<TrnReportStatusGeSe> items) {
        this.items = items;
    }

    public ArrayList<TopupReceiveListGeSe> getItemss() {
        return itemss;
    }

    public void setItemss(ArrayList<TopupReceiveListGeSe> itemss) {
        this.itemss = itemss;
    }
}
