/*
 * Mutable holder for the three fields of a client-config URL request: locale, browser app version
 * and device type. All three are Strings that stay null until set, and the setters neither
 * validate nor normalize them, so a locale is sent in whatever form the caller gives.
 */
package com.amazon.cloud9.discovery.model;

/**
 * Data of the GetClientConfigUrlRequest message, as its serializer and deserializer write and read it.
 */
public class GetClientConfigUrlRequest {

    private String locale;
    private String browserAppVersion;
    private String deviceType;

    public String getLocale() {
        return locale;
    }

    public void setLocale(final String locale) {
        this.locale = locale;
    }

    public String getBrowserAppVersion() {
        return browserAppVersion;
    }

    public void setBrowserAppVersion(final String browserAppVersion) {
        this.browserAppVersion = browserAppVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }
}
