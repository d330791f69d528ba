package com.amazon.slate.browser.startpage.home;

import java.util.ArrayList;

/** Response object for the Just for you recommendations. */
public final class JustForYouResponseObject {
    /** A String representing the recommendation ID. */
    public String mRecommendationId;
    /** A long representing the expire time. */
    public long mExpireTime;
    /** An ArrayList holding each Just for you item. */
    public ArrayList mJustForYouRecommendationItemArrayList;
    /** This boolean is set to 'true' when the user opens any of the links present in the current Just for you response. */
    public boolean mIsOneOfCurrentJustForYouResponseItemClicked;
}
