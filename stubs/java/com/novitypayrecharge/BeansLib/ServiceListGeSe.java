// Stand-in for the NovityPay recharge SDK bean com.novitypayrecharge.BeansLib.ServiceListGeSe:
// a service type id and name, with the getters and setters the app uses.
package com.novitypayrecharge.BeansLib;

public class ServiceListGeSe {

    private String serviceTypeId;
    private String servicetypeName;

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getServicetypeName() {
        return servicetypeName;
    }

    public void setServicetypeName(String servicetypeName) {
        this.servicetypeName = servicetypeName;
    }
}
