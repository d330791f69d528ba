package com.amazon.slate.browser.bing;

import android.net.Uri;

/** An address that is not Bing's: it is kept exactly as it is and never rewritten. */
public class NotABingPage extends BingUrl {
    public NotABingPage(Uri uri) {
        super(uri);
    }

    @Override
    public boolean isTheHomePage() {
        return false;
    }

    @Override
    public boolean isASearchResultsPage() {
        return false;
    }

    @Override
    public boolean isMainSearchResultsPage() {
        return false;
    }

    @Override
    public String getSearchQuery() {
        return null;
    }

    @Override
    public String getFormCode() {
        return null;
    }

    @Override
    public boolean hasPartnerCode() {
        return false;
    }

    @Override
    public BingUrl setParameter(String key, String value) {
        return this;
    }
}
