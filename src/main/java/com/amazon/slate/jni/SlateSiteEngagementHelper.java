package com.amazon.slate.jni;

/** Holds the native helper pointer and the current recommendation id. */
public final class SlateSiteEngagementHelper {
    /**
     * A native pointer held as a long; this class neither reads nor releases it.
     */
    public long mNativeHelper;
    public String mRecommendationId;
}
