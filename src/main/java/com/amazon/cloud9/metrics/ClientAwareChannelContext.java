/*
 * Adds client details to a channel context. Every getter returns "Unknown" while its field is
 * null, so callers never see null. The copy constructor carries over the device, locale, app
 * version and tag fields but not the time zone, state or country, which stay null, and so read as
 * "Unknown", until they are set on the copy.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

/**
 * A channel context with more information on the client.
 */
public class ClientAwareChannelContext extends ChannelContext {
    // Copied by the copy constructor
    private String deviceType;
    private String deviceFamily;
    private String locale;
    private String browserAppVersion;
    private String metricsTag;

    // Not copied by the copy constructor
    private String timeZone;
    /**
     * Left null in a copy, like timeZone and country.
     */
    private String state;
    private String country;

    public ClientAwareChannelContext(Metrics metrics) {
        super(metrics);
    }

    public ClientAwareChannelContext(ClientAwareChannelContext other) {
        super(other);
        // Fields are read directly rather than through getters, so an unset value stays null in
        // the copy instead of becoming the text "Unknown".
        this.deviceType = other.deviceType;
        this.deviceFamily = other.deviceFamily;
        this.locale = other.locale;
        this.browserAppVersion = other.browserAppVersion;
        this.metricsTag = other.metricsTag;
    }

    public String getDeviceType() {
        // Example: before setDeviceType is called, or after it is called with null, this returns
        // "Unknown".
        return (deviceType == null) ? "Unknown" : deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceFamily() {
        return (deviceFamily == null) ? "Unknown" : deviceFamily;
    }

    public void setDeviceFamily(String deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    public String getLocale() {
        return (locale == null) ? "Unknown" : locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getBrowserAppVersion() {
        return (browserAppVersion == null) ? "Unknown" : browserAppVersion;
    }

    public void setBrowserAppVersion(String browserAppVersion) {
        this.browserAppVersion = browserAppVersion;
    }

    public String getMetricsTag() {
        return (metricsTag == null) ? "Unknown" : metricsTag;
    }

    public void setMetricsTag(String metricsTag) {
        this.metricsTag = metricsTag;
    }

    public String getTimeZone() {
        return (timeZone == null) ? "Unknown" : timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getCountry() {
        return (country == null) ? "Unknown" : country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return (state == null) ? "Unknown" : state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
