// Stand-in for the Chromium engine's org.chromium.base.BuildInfo: the package's version, read from the
// package manager.
package org.chromium.base;

import android.content.Context;
import android.content.pm.PackageInfo;

public class BuildInfo {
    public String packageName = "";
    public String versionName = "";
    public long versionCode;

    public BuildInfo(Context context) {
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.getLongVersionCode();
        } catch (Exception e) {
            // An unknown package keeps the empty version.
        }
    }
}
