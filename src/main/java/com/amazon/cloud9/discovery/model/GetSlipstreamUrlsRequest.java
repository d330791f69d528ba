/*
 * Mutable holder for a slipstream-URLs request: nine String fields, the usual device, app version,
 * locale, time-zone, metrics and cor values plus two more version strings and an ifNoneMatch
 * value. Fields stay null until set and are stored as given, with no parsing or validation.
 */
package com.amazon.cloud9.discovery.model;

/**
 * Data of the GetSlipstreamUrlsRequest message, as its serializer and deserializer write and read it.
 */
public class GetSlipstreamUrlsRequest {

    private String locale;
    private String deviceType;
    /**
     * This field, userAgentVersion and browserAppVersion are three independent Strings; setting
     * one never changes another.
     */
    private String version;
    private String userAgentVersion;
    private String ifNoneMatch;
    private String cor;
    private String timeZone;
    private String metricsTag;
    private String browserAppVersion;

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getUserAgentVersion() {
        return userAgentVersion;
    }

    public void setUserAgentVersion(final String userAgentVersion) {
        this.userAgentVersion = userAgentVersion;
    }

    public String getIfNoneMatch() {
        return ifNoneMatch;
    }

    public void setIfNoneMatch(final String ifNoneMatch) {
        this.ifNoneMatch = ifNoneMatch;
    }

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

    public String getBrowserAppVersion() {
        return browserAppVersion;
    }

    public void setBrowserAppVersion(final String browserAppVersion) {
        this.browserAppVersion = browserAppVersion;
    }
}
