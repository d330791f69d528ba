/*
 * Lets the provider delegate its title to an object that also receives each non-null parsed
 * response.
 */
package com.amazon.slate.browser.startpage.recommendations;

import android.content.Context;

import com.amazon.slate.contentservices.R13sRequestFactory$Parser;

/** Title handler object. */
public interface R13sRecommendationsProvider$TitleHandler {
    String getTitle(Context context);
    void setResponse(R13sRequestFactory$Parser parser);
}
