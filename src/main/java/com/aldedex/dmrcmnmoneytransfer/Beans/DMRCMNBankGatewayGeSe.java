package com.aldedex.dmrcmnmoneytransfer.Beans;

/**
 * One transfer gateway, shown by its name.
 */
public class DMRCMNBankGatewayGeSe {
    private String gatewayName;

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }
}
