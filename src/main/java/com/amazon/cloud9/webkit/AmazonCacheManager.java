package com.amazon.cloud9.webkit;

import android.content.Context;

/**
 * A WebKit cache manager.
 */
public abstract class AmazonCacheManager {

    /**
     * Clears the resource cache.
     *
     * @param context  The context that currently hosting the view
     * @param includeDiskFiles  If false, only the RAM cache is cleared
     */
    public abstract void clearCache(Context context,
                                     boolean includeDiskFiles);

    /**
     * Sets the maximum amount of memory used for resource cache by
     * the webcore instance.
     *
     * @param cacheMaxKBytes  number of KB of ram to use for resource cache.
     */
    public abstract void setWebCoreCache(final int cacheMaxKBytes);

    /**
     * Set the maximum size of the resource cache.
     *
     * @param mdu The maximum cache size in bytes
     */
    public abstract void setCacheMaxSize(final long mdu);

    /**
     * The desired size of the resource cache.
     *
     * @param threshold The desired maximum cache size in bytes
     */
    public abstract void setCacheThreshold(final long threshold);
}
