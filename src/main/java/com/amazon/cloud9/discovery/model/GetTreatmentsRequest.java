/*
 * Mutable holder for a treatments request with five String fields: time zone, locale, device type,
 * cor and browser app version. Unlike the client-config and endpoints requests, it has no
 * metricsTag. Fields stay null until set, and the setters store values without checks.
 */
package com.amazon.cloud9.discovery.model;

/**
 * Data of the GetTreatmentsRequest message, as its serializer and deserializer write and read it.
 */
public class GetTreatmentsRequest {

    private String timeZone;
    private String locale;
    private String deviceType;
    private String cor;
    private String browserAppVersion;

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(final String timeZone) {
        this.timeZone = timeZone;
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

    public String getCor() {
        return cor;
    }

    public void setCor(final String cor) {
        this.cor = cor;
    }

    public String getBrowserAppVersion() {
        return browserAppVersion;
    }

    public void setBrowserAppVersion(final String browserAppVersion) {
        this.browserAppVersion = browserAppVersion;
    }
}
