/*
 * Supplies a carousel card's flavor text by formatting a recommendation's mPublishedTime through
 * the NewsTabFactory kept in mTarget, and every mClassId value takes that same path.
 */
package com.amazon.slate.browser.startpage.news;

import com.amazon.slate.browser.startpage.recommendations.CarouselRecommendationHolder;
import com.amazon.slate.browser.startpage.recommendations.Recommendation;

public final class NewsTabFactory$$ExternalSyntheticLambda3 implements CarouselRecommendationHolder.FlavorTextHandler {
    public final int mClassId;
    public final Object mTarget;

    public NewsTabFactory$$ExternalSyntheticLambda3(int classId, Object target) {
        this.mClassId = classId;
        this.mTarget = target;
    }

    @Override
    public String getFlavorText(Recommendation recommendation) {
        // Case 1 and the default case make the same call, so the mode has no effect on the result;
        // mTarget must be a NewsTabFactory or the cast throws ClassCastException.
        switch (this.mClassId) {
            case 1:
                return ((NewsTabFactory) this.mTarget).getTimeStringForDate(recommendation.mPublishedTime);
            default:
                return ((NewsTabFactory) this.mTarget).getTimeStringForDate(recommendation.mPublishedTime);
        }
    }
}
