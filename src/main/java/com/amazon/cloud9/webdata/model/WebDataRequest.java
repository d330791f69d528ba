/*
 * Holds the four strings every web-data request carries and orders requests by them. compareTo
 * checks browserAppVersion, deviceType, locale and ifNoneMatch in that order and stops at the
 * first field that differs.
 */
package com.amazon.cloud9.webdata.model;

/**
 * The fields every web-data request carries, as its serializer and deserializer write and read them.
 * Requests are ordered field by field, a null field first.
 */
public class WebDataRequest implements Comparable<WebDataRequest> {

    private String browserAppVersion;
    private String deviceType;
    private String locale;
    private String ifNoneMatch;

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

    /**
     * Only these four fields count, so two requests of different subclasses with equal fields
     * compare as 0; a null other throws NullPointerException at the first field read.
     */
    @Override
    public int compareTo(final WebDataRequest other) {
        int result = compare(browserAppVersion, other.browserAppVersion);
        if (result == 0) {
            result = compare(deviceType, other.deviceType);
        }
        if (result == 0) {
            result = compare(locale, other.locale);
        }
        if (result == 0) {
            result = compare(ifNoneMatch, other.ifNoneMatch);
        }
        return result;
    }

    /**
     * Nulls sort first and two nulls are equal: compare(null, "a") is -1, compare("a", null) is 1,
     * compare(null, null) is 0, and compare("b", "a") takes String.compareTo's positive result.
     */
    private static int compare(final String a, final String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
