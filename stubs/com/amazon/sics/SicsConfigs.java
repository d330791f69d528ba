/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

import android.content.Context;

/**
 * The shape of a cache: its name, how many images each entry has and how many entries it keeps,
 * and the size its images are decoded to.
 */
public class SicsConfigs {

    final String name;
    final int maxEntries;
    final int width;
    final int height;

    private SicsConfigs(final Builder builder) {
        this.name = builder.name;
        this.maxEntries = builder.maxEntries;
        this.width = builder.width;
        this.height = builder.height;
    }

    public static class Builder {
        private final String name;
        private final int maxEntries;
        private final int width;
        private final int height;

        public Builder(final Context context, final String name, final int imagesPerEntry, final int maxEntries,
                final int width, final int height) {
            this.name = name;
            this.maxEntries = maxEntries;
            this.width = width;
            this.height = height;
        }

        public SicsConfigs build() {
            return new SicsConfigs(this);
        }
    }
}
