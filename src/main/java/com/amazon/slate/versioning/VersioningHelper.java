package com.amazon.slate.versioning;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The browser's own package information (version code and name). */
public final class VersioningHelper {
    private VersioningHelper() {}

    /** The installed package of the context's application, or null if the package manager has none. */
    public static PackageInfo getOwnPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static final String LAST_VERSION_KEY = "VersioningHelper.SilkVersion";
    static final String LAST_VERSION_NAME_KEY = "VersioningHelper.SilkVersionName";

    /** Whether the browser ran before at this major version (the first number of its version name) or a later one. */
    public static boolean hasRunSinceMajorVersion(Context context, int majorVersion) {
        String lastVersionName = com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder.INSTANCE
                .readString(LAST_VERSION_NAME_KEY, null);
        if (lastVersionName == null) return false;
        try {
            return Integer.parseInt(lastVersionName.split("\\.")[0]) >= majorVersion;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Records the version that runs now as the last one run. */
    public static void updateVersioningInformation(Context context) {
        PackageInfo packageInfo = getOwnPackageInfo(context);
        if (packageInfo != null) {
            com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder.INSTANCE
                    .writeInt(packageInfo.versionCode, LAST_VERSION_KEY);
            com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder.INSTANCE
                    .writeString(LAST_VERSION_NAME_KEY, packageInfo.versionName);
        }
    }
}
