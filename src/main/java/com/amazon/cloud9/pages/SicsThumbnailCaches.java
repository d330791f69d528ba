/*
 * Creates caches for page thumbnails, sized on each axis to the larger of the minimum and normal
 * thumbnail dimension resources. A failure to create the cache is turned into an AssertionError.
 */
package com.amazon.cloud9.pages;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.cloud9.R;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.SicsCaches;
import com.amazon.sics.SicsConfigs;
import com.amazon.sics.SicsException;

/**
 * Factory for Sics caches used to store page thumbnails.
 */
public class SicsThumbnailCaches {
    private SicsThumbnailCaches() {
    }

    public static ISicsCache newThumbnailCache(final Context context, final String sicsCacheName) {
        final Resources res = context.getResources();
        // For example, a minimum width of 100px and a normal width of 160px give a cache width of
        // 160px.
        final int width = Math.max(
                res.getDimensionPixelSize(R.dimen.page_thumbnail_min_width),
                res.getDimensionPixelSize(R.dimen.page_thumbnail_width));
        final int height = Math.max(
                res.getDimensionPixelSize(R.dimen.page_thumbnail_min_height),
                res.getDimensionPixelSize(R.dimen.page_thumbnail_height));
        final SicsConfigs.Builder sicsConfigBuilder = new SicsConfigs.Builder(
                context, sicsCacheName, 1, 50, width, height);
        try {
            return SicsCaches.createCache(sicsConfigBuilder.build());
        } catch (final SicsException e) {
            // Wrapping the checked SicsException means callers need no handling, but any failure
            // here ends in an Error.
            throw new AssertionError(e);
        }
    }
}
