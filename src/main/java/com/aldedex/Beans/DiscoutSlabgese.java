/*
 * A plain holder for one slab of a discount row, with unchecked getters and setters.
 */
package com.aldedex.Beans;

/**
 * One slab of a discount matrix row.
 */
public class DiscoutSlabgese {
    /**
     * The slab bounds and both discount forms are Strings, so choosing a slab by amount means
     * parsing minAmt and maxAmt first; nothing here checks that min does not exceed max.
     */
    private String serviceName, slabPatternName, minAmt, maxAmt, discPer, discRs;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSlabPatternName() {
        return slabPatternName;
    }

    public void setSlabPatternName(String slabPatternName) {
        this.slabPatternName = slabPatternName;
    }

    public String getMinAmt() {
        return minAmt;
    }

    public void setMinAmt(String minAmt) {
        this.minAmt = minAmt;
    }

    public String getMaxAmt() {
        return maxAmt;
    }

    public void setMaxAmt(String maxAmt) {
        this.maxAmt = maxAmt;
    }

    public String getDiscPer() {
        return discPer;
    }

    public void setDiscPer(String discPer) {
        this.discPer = discPer;
    }

    public String getDiscRs() {
        return discRs;
    }

    public void setDiscRs(String discRs) {
        this.discRs = discRs;
    }
}
