/*
 * Mutable holder for a client-config request: device and app identity (deviceType,
 * browserAppVersion), locale and time zone, a metrics tag and the cor string. Each field is a
 * String that stays null until set, and the setters store values without validation.
 */
package com.amazon.cloud9.discovery.model;

/**
 * Data of the GetClientConfigRequest message, as its serializer and deserializer write and read it.
 */
public class GetClientConfigRequest {

    /**
     * Nothing in this class rejects a null or empty value, so each field is optional at this
     * level.
     */
    private String metricsTag;
    private String browserAppVersion;
    private String timeZone;
    private String cor;
    private String locale;
    private String deviceType;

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

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(final String cor) {
        this.cor = cor;
    }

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
}
