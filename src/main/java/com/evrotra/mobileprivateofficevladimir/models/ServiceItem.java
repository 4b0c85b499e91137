/*
 * Contract for items that expose a ServiceType, one of two enum values, through a getter and a
 * setter.
 */
package com.evrotra.mobileprivateofficevladimir.models;

public interface ServiceItem{
    @SuppressWarnings("unused")
    enum ServiceType{
        HousingUtility, CapitalFund
    }

    @SuppressWarnings("unused")
    ServiceType getServiceType();

    @SuppressWarnings("unused")
    void setServiceType(ServiceType serviceType);
}
