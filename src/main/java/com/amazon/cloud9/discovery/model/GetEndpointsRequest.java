/*
 * Mutable holder for an endpoints request with the same six String fields as
 * GetClientConfigRequest (cor, deviceType, metricsTag, timeZone, browserAppVersion, locale),
 * declared in a different order. Unset fields stay null, and the setters store values as given
 * with no checks.
 */
package com.amazon.cloud9.discovery.model;

/**
 * Data of the GetEndpointsRequest message, as its serializer and deserializer write and read it.
 */
public class GetEndpointsRequest {

    private String cor;
    private String deviceType;
    private String metricsTag;
    /**
     * Stored as free text; no time-zone format is enforced here.
     */
    private String timeZone;
    private String browserAppVersion;
    private String locale;

    public String getCor() {
        return cor;
    }

    public void setCor(final String cor) {
        this.cor = cor;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMetricsTag() {
        return metricsTag;
    }

    public void setMetricsTag(final String metricsTag) {
        this.metricsTag = metricsTag;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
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
