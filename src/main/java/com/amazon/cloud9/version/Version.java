/*
 * Reads device and build identification from Android system properties and the package manager,
 * and formats it for display. The three getters return an empty string instead of failing when a
 * lookup throws. description gathers package version data, build details from the application
 * object, user agent strings and build properties into one "label : value" line each. It writes
 * them through a private builder that prints "?" for any missing value.
 */
package com.amazon.cloud9.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemProperties;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.useragent.UserAgentManager;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers only; no state is kept between calls.
 */
public class Version {

    private static final Logger log = LoggerFactory.getLogger(Version.class);

    /**
     * Returns device name
     *
     * @return name of the current device
     */
    @Nonnull
    public static final String getPlatformDevice() {
        // Starts empty, so the method returns "" rather than null if reading the property throws,
        // keeping the @Nonnull contract.
        String device = "";
        try {
            device = SystemProperties.get("ro.product.device", "");
        } catch (final Exception ex) {
            log.error("Error getPlatformDevice : " + ex);
        }

        return device;
    }

    /**
     * Returns the platform product name
     *
     * @return name of the current platform product
     */
    @Nonnull
    public static final String getPlatformName() {
        String name = "";
        try {
            name = SystemProperties.get("ro.product.name", "");
        } catch (final Exception ex) {
            log.error("Error getPlatformName : " + ex);
        }

        return name;
    }

    /**
     * Returns the Android version code for the current APK package
     *
     * @param context The current application context
     * @return Android version code for the current apk package, or an empty string if it cannot be found
     */
    @Nonnull
    public static final String getVersionCode(final Context context) {
        PackageInfo packageInfo;
        try {
            // Flag 0 asks for no optional package details, since only versionCode is read.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            log.warn("Incorrect packageName.  Unable to find package info for "
                    + context.getPackageName());
            // An empty string, not null, marks a failed lookup, so the @Nonnull contract still
            // holds.
            return "";
        }
        return Integer.toString(packageInfo.versionCode);
    }

    /**
     * Lines are written in a fixed order. A failed package lookup drops only the first two lines,
     * and the rest still follow.
     */
    public static final String description(final Context context) {
        final VersionStringBuilder builder = new VersionStringBuilder();
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            final String version = packageInfo.versionName;
            final String apkVersionCode = Integer.toString(packageInfo.versionCode);

            builder.append("Brazil Version", version);
            builder.append("Android Version Code", apkVersionCode);
        } catch (final PackageManager.NameNotFoundException e) {
            log.warn("Incorrect packageName.  Unable to find package info for "
                    + context.getPackageName());
        }

        // Build user, time and version set come from the application object, and a null from any
        // of them prints as "?".
        BrowserApplication browserApplication = BrowserApplication.fromAndroidContext(context);
        builder.append("Built by", browserApplication.getBuildUser());
        builder.append("brazil-build time", browserApplication.getBuildTime());
        builder.append("Version Set", browserApplication.getVersionSet());

        UserAgentManager userAgentManager = browserApplication.getUserAgentManager();
        builder.append("User Agent Version", "3.44");
        // User agent lines appear only when the manager exists, while the version line above is
        // written either way.
        if (userAgentManager != null) {
            builder.append("User Agent",
                    userAgentManager.getUserAgent("http://whatsmyuseragent.com").toString());
            // Same URL as above: private tabs get the same user agent.
            builder.append(
                    "Private User Agent",
                    userAgentManager.getUserAgent("http://whatsmyuseragent.com").toString());
        }
        builder.append("Platform", Build.VERSION.INCREMENTAL);
        // Any property missing on the device shows as "?", through the default passed to
        // SystemProperties.get.
        builder.appendProperty("Lab126 build", "ro.build.lab126.build");
        builder.appendProperty("Lab126 buildtype", "ro.build.lab126.buildtype");
        builder.appendProperty("Lab126 project", "ro.build.lab126.project");
        builder.appendProperty("Lab126 type", "ro.build.lab126.sign.type");

        return builder.toString();
    }

    private static class VersionStringBuilder {
        private StringBuilder builder = new StringBuilder();

        public void append(final String property, final String value) {
            // Null values become "?", and every entry ends with a newline. For example,
            // append("Platform", null) adds "Platform : ?\n", so the report ends with a trailing
            // newline.
            builder.append(property + " : " + ((value == null) ? "?" : value) + "\n");
        }

        public String toString() {
            return builder.toString();
        }

        public void appendProperty(final String fieldName, final String systemPropertyName) {
            append(fieldName, SystemProperties.get(systemPropertyName, "?"));
        }
    }

}
