// Stand-in for the Chromium engine's org.chromium.base.PathUtils: the engine's private data folders.
package org.chromium.base;

import android.content.Context;

import java.io.File;

public class PathUtils {
    public static final int DATA_DIRECTORY = 0;
    public static final int THUMBNAIL_DIRECTORY = 1;
    public static final int CACHE_DIRECTORY = 2;

    public static String sDataDirectorySuffix;

    public static void setPrivateDataDirectorySuffix(String suffix) {
        sDataDirectorySuffix = suffix;
    }

    public static String getDataDirectory(Context appContext) {
        return appContext.getDir(sDataDirectorySuffix, Context.MODE_PRIVATE).getPath();
    }

    /** The app's databases folder. */
    public static String getDatabaseDirectory(Context appContext) {
        return appContext.getDatabasePath("x").getParent();
    }

    public static String getDataDirectory() {
        return getDirectoryPath(DATA_DIRECTORY);
    }

    public static String getCacheDirectory() {
        return getDirectoryPath(CACHE_DIRECTORY);
    }

    public static String getDirectoryPath(int which) {
        // An unset suffix falls back to "chrome" here, where Chromium's PathUtils requires
        // setPrivateDataDirectorySuffix to have been called first.
        String suffix = sDataDirectorySuffix == null ? "chrome" : sDataDirectorySuffix;
        File dir;
        if (which == CACHE_DIRECTORY) {
            dir = new File(ContextUtils.sApplicationContext.getCacheDir(), suffix);
        } else if (which == THUMBNAIL_DIRECTORY) {
            dir = ContextUtils.sApplicationContext.getDir("textures", Context.MODE_PRIVATE);
        } else {
            dir = ContextUtils.sApplicationContext.getDir(suffix, Context.MODE_PRIVATE);
        }
        dir.mkdirs();
        return dir.getPath();
    }
}
