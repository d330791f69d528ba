/*
 * Picks a card's flavor text from a single field of the recommendation, chosen by mClassId: 0 and
 * 2 give mDomain, 1 gives mDomainDisplayName, and any other value gives the mKeyword of a
 * KeywordArticle.
 */
package com.amazon.slate.browser.startpage.news;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.startpage.recommendations.CarouselRecommendationHolder;
import com.amazon.slate.browser.startpage.recommendations.KeywordArticle;
import com.amazon.slate.browser.startpage.recommendations.Recommendation;

public final class NewsTabFactory$FieldFlavorTextHandler implements CarouselRecommendationHolder.FlavorTextHandler {
    /**
     * Fixed at construction, so one handler instance always reads the same field.
     */
    public final int mClassId;

    public NewsTabFactory$FieldFlavorTextHandler(int classId) {
        this.mClassId = classId;
    }

    @Override
    public final String getFlavorText(Recommendation recommendation) {
        String str;
        int classId = this.mClassId;
        switch (classId) {
            case 0:
                str = recommendation.mDomain;
                return str;
            case 1:
                str = recommendation.mDomainDisplayName;
                return str;
            case 2:
                str = recommendation.mDomain;
                return str;
            default:
                // The default mode reads mKeyword, so it suits only carousels whose
                // recommendations are KeywordArticle instances, such as the topic carousel.
                if (!(recommendation instanceof KeywordArticle)) {
                    DCheck.logException();
                }
                str = ((KeywordArticle) recommendation).mKeyword;
                return str;
        }
    }
}
