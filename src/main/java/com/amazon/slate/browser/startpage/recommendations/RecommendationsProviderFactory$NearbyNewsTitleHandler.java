/*
 * Turns the city in the last parsed response into the nearby carousel's title, and falls back to
 * the plain title when no city is known.
 */
package com.amazon.slate.browser.startpage.recommendations;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.slate.contentservices.NearbyHelper;
import com.amazon.slate.contentservices.R13sRequestFactory$Parser;

/** The nearby news title: names the city the last response matched, if it named one. */
public class RecommendationsProviderFactory$NearbyNewsTitleHandler implements R13sRecommendationsProvider$TitleHandler {
    private final int mTitle;
    private final int mTitleWithCity;
    private String mCity;

    public RecommendationsProviderFactory$NearbyNewsTitleHandler(int title, int titleWithCity) {
        mTitle = title;
        mTitleWithCity = titleWithCity;
    }

    @Override
    public void setResponse(R13sRequestFactory$Parser parser) {
        // Every call overwrites mCity, so a response that is not a NearbyHelper.Response, or that
        // names no city, brings back the plain title.
        mCity = parser instanceof NearbyHelper.Response ? ((NearbyHelper.Response) parser).mNearbyCity : null;
    }

    @Override
    public String getTitle(Context context) {
        return TextUtils.isEmpty(mCity) ? context.getString(mTitle) : context.getString(mTitleWithCity, mCity);
    }
}
