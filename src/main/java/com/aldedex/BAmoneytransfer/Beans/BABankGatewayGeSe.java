/*
 * A plain holder for one gateway's id and names, with unchecked getters and setters; gatewayId is
 * 0 and the names are null until set.
 */
package com.aldedex.BAmoneytransfer.Beans;

/**
 * One payout gateway: id, name and API gateway name.
 */
public class BABankGatewayGeSe {
    private int gatewayId;
    private String gatewayName, apiGatewayName;

    public int getGatewayId() {
        return gatewayId;
    }

    public void setGatewayId(int gatewayId) {
        this.gatewayId = gatewayId;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getAPIGatewayName() {
        return apiGatewayName;
    }

    public void setAPIGatewayName(String apiGatewayName) {
        this.apiGatewayName = apiGatewayName;
    }
}
