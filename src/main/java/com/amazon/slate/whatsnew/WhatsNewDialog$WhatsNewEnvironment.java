/*
 * Holds the app version, OS version and locale that What's New entries are matched against.
 */
package com.amazon.slate.whatsnew;

public final class WhatsNewDialog$WhatsNewEnvironment {
    public final String mLocale;
    public final String mOsVersion;
    public final String mSilkVersion;

    public WhatsNewDialog$WhatsNewEnvironment(String silkVersion, String osVersion, String locale) {
        this.mSilkVersion = silkVersion;
        this.mOsVersion = osVersion;
        this.mLocale = locale;
    }

    /**
     * An empty criterion matches any value. Otherwise the two strings must be exactly equal, so
     * "en_US" matches only "en_US".
     */
    public static boolean isEmptyOrEquals(String criteria, String environment) {
        return criteria.isEmpty() || criteria.equals(environment);
    }
}
