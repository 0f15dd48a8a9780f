/*
 * A plain holder for one discount-matrix row; no field is parsed or checked here.
 */
package com.aldedex.Beans;

/**
 * One service row of the discount matrix.
 */
public class DiscountMatrixGeSe {
    /**
     * The discount and its types are Strings, so any arithmetic needs parsing by the caller.
     */
    private String serviceNm, discount, discountType, rtcaType, rtctType;

    public String getServiceNm() {
        return serviceNm;
    }

    public void setServiceNm(String serviceNm) {
        this.serviceNm = serviceNm;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    /**
     * The accessors use upper-case RTCA and RTCT, while the fields are camel case.
     */
    public String getRTCAType() {
        return rtcaType;
    }

    public void setRTCAType(String rtcaType) {
        this.rtcaType = rtcaType;
    }

    public String getRTCTType() {
        return rtctType;
    }

    public void setRTCTType(String rtctType) {
        this.rtctType = rtctType;
    }
}
