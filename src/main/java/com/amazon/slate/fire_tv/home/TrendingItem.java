package com.amazon.slate.fire_tv.home;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Comparator;

/** Written from its callers (the home menu's trending videos row): one trending video of the feed. */
public class TrendingItem {
    /** Newest first; items without a readable publishing time come last. */
    public static final Comparator<TrendingItem> PUBLISHED_TIME_COMPARATOR = (a, b) -> {
        Long timeA = a.getPublishedTimeMillis();
        Long timeB = b.getPublishedTimeMillis();
        if (timeA == null) return timeB == null ? 0 : 1;
        if (timeB == null) return -1;
        return Long.compare(timeB, timeA);
    };

    public final String mSource;
    public final String mTitle;
    public final String mVideoUrl;
    public final String mImageUrl;
    public final String mProviderLogoUrl;
    public final String mPublishedTime;

    public TrendingItem(String source, String title, String videoUrl, String imageUrl, String providerLogoUrl,
            String publishedTime) {
        mSource = source;
        mTitle = title;
        mVideoUrl = videoUrl;
        mImageUrl = imageUrl;
        mProviderLogoUrl = providerLogoUrl;
        mPublishedTime = publishedTime;
    }

    /** The publishing time (ISO 8601 with its offset) in milliseconds, or null. */
    private Long getPublishedTimeMillis() {
        if (mPublishedTime == null) return null;
        try {
            return OffsetDateTime.parse(mPublishedTime).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
