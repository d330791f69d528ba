/*
 * Resolves one string resource id through the caller's context into a carousel title, and ignores
 * every parsed response.
 */
package com.amazon.slate.browser.startpage.recommendations;

import android.content.Context;

import com.amazon.slate.contentservices.R13sRequestFactory$Parser;

/** A carousel title that is one string, whatever the response. */
public class RecommendationsProviderFactory$DefaultTitleHandler implements R13sRecommendationsProvider$TitleHandler {
    private final int mTitle;

    public RecommendationsProviderFactory$DefaultTitleHandler(int title) {
        mTitle = title;
    }

    /**
     * There is nothing to keep, because getTitle reads only mTitle.
     */
    @Override
    public void setResponse(R13sRequestFactory$Parser parser) {}

    @Override
    public String getTitle(Context context) {
        return context.getString(mTitle);
    }
}
