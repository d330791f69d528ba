/*
 * Mutable holder for an on-cloud domains request: eight String fields covering device type, app
 * version, locale, time zone, metrics tag, network type, cor and an ifNoneMatch value. Every field
 * stays null until set, and the setters assign values directly with no checks or copying.
 */
package com.amazon.cloud9.discovery.model;

/**
 * Data of the GetOnCloudDomainsRequest message, as its serializer and deserializer write and read it.
 */
public class GetOnCloudDomainsRequest {

    /**
     * This request has cor but no networkInfo, the reverse of GetOffCloudDomainsRequest, so code
     * that fills both from one source has to set each field separately.
     */
    private String cor;
    private String timeZone;
    private String metricsTag;
    private String locale;
    private String ifNoneMatch;
    private String networkType;
    private String deviceType;
    private String browserAppVersion;

    public String getCor() {
        return cor;
    }

    public void setCor(final String cor) {
        this.cor = cor;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }

    public String getMetricsTag() {
        return metricsTag;
    }

    public void setMetricsTag(final String metricsTag) {
        this.metricsTag = metricsTag;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public String getIfNoneMatch() {
        return ifNoneMatch;
    }

    public void setIfNoneMatch(final String ifNoneMatch) {
        this.ifNoneMatch = ifNoneMatch;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(final String networkType) {
        this.networkType = networkType;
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
}
