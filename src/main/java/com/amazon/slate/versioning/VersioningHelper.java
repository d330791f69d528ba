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
}
