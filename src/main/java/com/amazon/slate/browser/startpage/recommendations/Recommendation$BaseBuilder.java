/*
 * Holds the mutable fields shared by recommendation builders, plus the concrete builder class that
 * callers pass to Class.cast.
 */
package com.amazon.slate.browser.startpage.recommendations;

import java.util.Date;

/**
 * Base builder for recommendations.
 */
public abstract class Recommendation$BaseBuilder {
    public String mDomain;
    public String mDomainDisplayName;
    public Date mPublishedTime;
    public String mThumbnailUrl;
    public String mTitle;
    public String mUrl;
    public final Class mBuilderClass;

    public Recommendation$BaseBuilder(Class builderClass) {
        mBuilderClass = builderClass;
    }
}
