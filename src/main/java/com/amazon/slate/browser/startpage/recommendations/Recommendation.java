package com.amazon.slate.browser.startpage.recommendations;

import java.util.Date;

/**
 * General recommendation model.
 * This class should be immutable once built.
 * Constructed by a {@link Recommendation$BaseBuilder}.
 */
public class Recommendation {
    public final String mDomain;
    public final String mDomainDisplayName;
    public final Date mPublishedTime;
    public final String mThumbnailUrl;
    public final String mTitle;
    public final String mUrl;

    /**
     * Each field is read from the builder once. The Date is the same object the builder held, not
     * a copy.
     */
    public Recommendation(Recommendation$BaseBuilder builder) {
        mDomain = builder.mDomain;
        mDomainDisplayName = builder.mDomainDisplayName;
        mPublishedTime = builder.mPublishedTime;
        mThumbnailUrl = builder.mThumbnailUrl;
        mTitle = builder.mTitle;
        mUrl = builder.mUrl;
    }
}
