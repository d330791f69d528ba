package com.amazon.cloud9.metrics.usage;

import android.util.SparseArray;

import com.google.common.annotations.VisibleForTesting;

/**
 * Defines the tag value that is provided when specified system or app calls
 * are made. These tags are added to a thread-specific accounting application
 * and are used through the kernel to attribute these calls to a method of
 * usage.
 */
public enum UsageTag {

    /**
     * NONE uses tag 0.
     */
    NONE("totalUsage", 0),
    // C9 System Uses

    SAVED_PAGES_TOUCH_ICON("savedPagesTouchIcon", 1),
    CLIENT_METRICS("clientMetrics", 2),
    SLIPSTREAM("slipstream", 3),
    PAGE_PROFILES("pageProfiles", 4),
    ACCELERATED_LINKS("acceleratedLinks", 5),
    TITLE_BAR_SUGGESTIONS("titleBarSuggestions", 6),
    ESV("esv", 7),
    CLIENT_CONFIG("clientConfig", 8),
    TRENDING_PAGES("trendingPages", 9),
    CLIENT_REQUEST("clientRequested", 10),
    ON_CLOUD_DOMAINS_CONFIG("onCloudDomainsConfig", 11),
    SUGGESTED_PAGES("suggestedPages", 12),
    ENDPOINTS_REQUEST("endpointsRequest", 13),
    DOMAIN_LOGO("domainLogo", 14),
    DOWNLOADS("downloads", 15),
    NATIVE("native", 16),
    NATIVE_UDP("nativeUdp", 17),
    ON_CLOUD_AUTHORITY("onCloudAuthority", 18),
    PREDICTIONS_SERVICE("predictionsService", 19),

    // Android System Calls
    DOWNLOAD_MANAGER("downloadManager", 0x0FFFFF01),
    MEDIA_PLAYER("mediaPlayer", 0x0FFFFF02),
    SYSTEM_BACKUP("systemBackup", 0x0FFFFF03);

    @VisibleForTesting
    static final SparseArray<UsageTag> USAGE_TAGS = new SparseArray<UsageTag>(UsageTag.values().length);
    static {
        // Enum static blocks run after every constant is built, so values() is complete here.
        final UsageTag[] values = values();
        for (final UsageTag feature : values) {
            USAGE_TAGS.put(feature.getThreadTag(), feature);
        }
    }

    private final String name;
    private final int threadTag;

    public int getThreadTag() {
        return threadTag;
    }

    /**
     * Returns null for any tag that has no constant. Callers treat that as a row to ignore.
     */
    public static UsageTag getUsageTagByAcctTag(final int accountingTag) {
        return USAGE_TAGS.get(accountingTag);
    }

    private UsageTag(final String name, final int threadTag) {
        this.name = name;
        this.threadTag = threadTag;
    }

    public String getName() {
        return name;
    }
}
