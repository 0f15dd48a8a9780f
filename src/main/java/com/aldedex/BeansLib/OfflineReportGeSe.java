/*
 * Holds one transaction of the offline services report as eleven strings, each with its own getter
 * and setter. No field is parsed, validated or derived from another.
 */
package com.aldedex.BeansLib;

/**
 * One row of the offline services / AEPS report.
 */
public class OfflineReportGeSe {
    /**
     * All fields start null and stay null until set, so the getter of an unset contact field
     * returns null rather than empty text.
     */
    private String trnNo, trnDate, service, serviceType, customerNo, customerName, customerMob,
                   customerEmail, billNo, amount, statusText;

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMob() {
        return customerMob;
    }

    public void setCustomerMob(String customerMob) {
        this.customerMob = customerMob;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    /**
     * The amount is text and must be parsed before any arithmetic; for example, new
     * BigDecimal("150.50") keeps both decimals exactly.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * statusText holds the status as display text; this class has no separate status-code field.
     */
    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
