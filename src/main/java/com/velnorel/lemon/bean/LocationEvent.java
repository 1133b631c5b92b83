package com.velnorel.lemon.bean;

/**
 * EventBus event carrying the region found for the device location:
 * {appBaseUrl, baseUrl, domainName}, as DomainBean.getLocationInfo gives it.
 */
public class LocationEvent {

    public String[] info;
}
