package com.amazon.cloud9;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheUtils {
    /**
     * The maximum file size http files cache.
     */
    private static final long ANDROID_CACHE_MAX_FILE_SIZE = 2 * 1024 * 1024L; //2MB

    /**
     * The maximum total size of the http files cache.
     */
    private static final long ANDROID_CACHE_MAX_TOTAL_SIZE = 50 * 1024 * 1024L; //50MB

    /** The default max size of the WebCore Cache (12MB). */
    private static final int WEBCORE_CACHE_MAX_SIZE = (12 * 1048576);

    /**
     * Both flags start false and are only ever set to true; this class has no way to reset them.
     */
    private static boolean androidCacheResized = false;
    private static boolean webcoreCacheResized = false;

    /** Enable AOSP patched webview cache */
    private static final boolean LAB126_CHROME = true;

    private final static Logger log = LoggerFactory.getLogger(CacheUtils.class);

    /**
     * Marks the Android cache as resized. The default disk cache is used, so nothing is resized.
     */
    public static void resizeAndroidCache(){
        // Repeat calls have no further effect once the flag is set.
        if (!androidCacheResized) {
            androidCacheResized = true;
        }
    }

    /**
     * Marks the WebCore cache as resized. Nothing is resized.
     */
    public static void resizeWebCoreCache() {
        if (!webcoreCacheResized) {
            webcoreCacheResized = true;
        }
    }
}
