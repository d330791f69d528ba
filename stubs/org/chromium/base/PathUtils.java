// Stand-in for the Chromium engine's org.chromium.base.PathUtils: the engine's private data folder.
package org.chromium.base;

import android.content.Context;

public class PathUtils {
    private static String sDataDirectorySuffix;

    public static void setPrivateDataDirectorySuffix(String suffix) {
        sDataDirectorySuffix = suffix;
    }

    public static String getDataDirectory(Context appContext) {
        return appContext.getDir(sDataDirectorySuffix, Context.MODE_PRIVATE).getPath();
    }
}
