/*
 * Static shared state: an experiment-initialized flag, a weak reference and a size defaulting to
 * 25.
 */
package com.amazon.slate.browser.startpage;

import java.lang.ref.WeakReference;

public abstract class ImageCache {
    public static boolean sExperimentInitialized;
    public static WeakReference sWeakImageCache;
    public static int sCacheSize = 25;
}
