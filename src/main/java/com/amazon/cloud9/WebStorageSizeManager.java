package com.amazon.cloud9;

import android.os.StatFs;

import com.amazon.android.webkit.AmazonWebStorage;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.WebStorageFullEvent;

import java.io.File;

/**
 * Decides how much disk the web pages' databases and application caches may use: together at most
 * a quarter of the disk's free space. A request that does not fit keeps the quota it had, and the
 * browser is told that web storage is full.
 */
@NonnullByDefault
public class WebStorageSizeManager {

    /**
     * The free space of the disk a path lies on.
     */
    public static class StatFsDiskInfo {
        private final String path;

        public StatFsDiskInfo(final String path) {
            this.path = path;
        }

        public long getFreeSpaceSizeBytes() {
            return new StatFs(path).getAvailableBytes();
        }
    }

    /**
     * The disk space that the application caches use.
     */
    public static class WebKitAppCacheInfo {
        private final File directory;

        public WebKitAppCacheInfo(final String path) {
            this.directory = new File(path);
        }

        public long getAppCacheSizeBytes() {
            long size = 0;
            final File[] files = directory.listFiles();
            if (files != null) {
                for (final File file : files) {
                    size += file.length();
                }
            }
            return size;
        }
    }

    private final EventManager eventManager;
    private final StatFsDiskInfo diskInfo;
    private final WebKitAppCacheInfo appCacheInfo;

    public WebStorageSizeManager(final EventManager eventManager, final StatFsDiskInfo diskInfo,
            final WebKitAppCacheInfo appCacheInfo) {
        this.eventManager = eventManager;
        this.diskInfo = diskInfo;
        this.appCacheInfo = appCacheInfo;
    }

    private long getGlobalLimit() {
        return (diskInfo.getFreeSpaceSizeBytes() + appCacheInfo.getAppCacheSizeBytes()) / 4;
    }

    /**
     * A database wants more space: it gets its estimated size if the total stays in the limit.
     */
    public void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long currentQuota,
            final long estimatedSize, final long totalUsedQuota, final AmazonWebStorage.QuotaUpdater quotaUpdater) {
        final long newQuota = Math.max(currentQuota, estimatedSize);
        if (totalUsedQuota - currentQuota + newQuota <= getGlobalLimit()) {
            quotaUpdater.updateQuota(newQuota);
        } else {
            eventManager.post(new WebStorageFullEvent());
            quotaUpdater.updateQuota(currentQuota);
        }
    }

    /**
     * The application caches want more space: they get what they need if it fits in the limit.
     */
    public void onReachedMaxAppCacheSize(final long spaceNeeded, final long totalUsedQuota,
            final AmazonWebStorage.QuotaUpdater quotaUpdater) {
        final long newQuota = totalUsedQuota + spaceNeeded;
        if (newQuota <= getGlobalLimit()) {
            quotaUpdater.updateQuota(newQuota);
        } else {
            eventManager.post(new WebStorageFullEvent());
            quotaUpdater.updateQuota(totalUsedQuota);
        }
    }
}
