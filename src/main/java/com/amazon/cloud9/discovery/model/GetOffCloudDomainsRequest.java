/*
 * Mutable holder for an off-cloud domains request: the usual device, app version, locale,
 * time-zone and metrics fields, plus network type, network info and an ifNoneMatch value. All
 * eight fields are Strings that stay null until set, and the setters store them without
 * validation.
 */
package com.amazon.cloud9.discovery.model;

/**
 * Data of the GetOffCloudDomainsRequest message, as its serializer and deserializer write and read it.
 */
public class GetOffCloudDomainsRequest {

    private String networkType;
    private String timeZone;
    /**
     * Stored as given; this class neither builds nor checks this value, so the caller has to fill
     * it in.
     */
    private String ifNoneMatch;
    /**
     * Unlike GetOnCloudDomainsRequest, this request carries networkInfo as well as networkType and
     * has no cor field.
     */
    private String networkInfo;
    private String metricsTag;
    private String deviceType;
    private String browserAppVersion;
    private String locale;

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(final String networkType) {
        this.networkType = networkType;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }

    public String getIfNoneMatch() {
        return ifNoneMatch;
    }

    public void setIfNoneMatch(final String ifNoneMatch) {
        this.ifNoneMatch = ifNoneMatch;
    }

    public String getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(final String networkInfo) {
        this.networkInfo = networkInfo;
    }

    public String getMetricsTag() {
        return metricsTag;
    }

    public void setMetricsTag(final String metricsTag) {
        this.metricsTag = metricsTag;
    }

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
}
