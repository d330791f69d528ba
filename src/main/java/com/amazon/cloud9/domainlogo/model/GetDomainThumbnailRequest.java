/*
 * Mutable holder for a domain-logo request: device type, app version and locale, plus the list of
 * ThumbnailRequest entries that name each domain wanted. Setters store values as given.
 */
package com.amazon.cloud9.domainlogo.model;

import java.util.List;

/**
 * Asks the domain-logo service for the logos of some domains.
 */
public class GetDomainThumbnailRequest {

    private String deviceType;
    private String browserAppVersion;
    private String locale;
    private List<ThumbnailRequest> requestList;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrowserAppVersion() {
        return browserAppVersion;
    }

    public void setBrowserAppVersion(final String browserAppVersion) {
        this.browserAppVersion = browserAppVersion;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public List<ThumbnailRequest> getRequestList() {
        return requestList;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so entries added to that list afterwards
     * become part of this request.
     */
    public void setRequestList(final List<ThumbnailRequest> requestList) {
        this.requestList = requestList;
    }
}
