/*
 * Carries one service's earning totals. The count and amount are numeric while discount and charge
 * stay text, so totalTrn and totalAmt can be summed without parsing.
 */
package com.aldedex.BeansLib;

/**
 * One service row of the earning report: transactions, total amount, discount and charge.
 */
public class EarningReportGeSe {
    private String serviceName, discount, charge;
    /**
     * A primitive, so an unset count reads 0 rather than null.
     */
    private int totalTrn;
    /**
     * A double holds the amount in binary floating point, so sums are not exact; for example, 0.1
     * + 0.2 gives 0.30000000000000004.
     */
    private double totalAmt;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getTotalTrn() {
        return totalTrn;
    }

    public void setTotalTrn(int totalTrn) {
        this.totalTrn = totalTrn;
    }

    public double getTotalAmt() {
        return totalAmt;
    }

    public void setTotalAmt(double totalAmt) {
        this.totalAmt = totalAmt;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
