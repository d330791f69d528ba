/*
 * Builds and reads the intents the browser uses to open pages and searches. Callers get a
 * BrowserIntentBuilder from newBuilder and chain with-calls that set extras, action and data. They
 * call toIntent last, which attaches any collected HTTP headers. The static readers turn string
 * extras back into NavigationRequestType and SearchSource values, returning null for missing or
 * unknown names.
 */
package com.amazon.cloud9;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.amazon.cloud9.search.SearchSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constants and helper methods for creating intents to launch the browser.
 */
public final class BrowserIntents {

    private static final Logger log = LoggerFactory.getLogger(BrowserIntents.class);

    /**
     * Intent builder for building intents which launch the browser.
     */
    public static class BrowserIntentBuilder {

        /**
         * Changed in place: toIntent returns this same object, so later builder calls also change
         * intents already handed out.
         */
        private final Intent intent;
        /**
         * Kept apart from the intent and attached only by toIntent, so header calls may come in
         * any order before it.
         */
        private final Bundle httpHeaders;

        private BrowserIntentBuilder(final Context context) {
            intent = new Intent();
            // Limits delivery to this app's own package, so the intent opens this browser even
            // when other apps handle the URI.
            intent.setPackage(context.getApplicationContext().getPackageName());
            this.httpHeaders = new Bundle();
        }

        public BrowserIntentBuilder withReuseTab(final boolean isReuseTab) {
            intent.putExtra(EXTRA_REUSE_TAB, isReuseTab);
            return this;
        }

        public BrowserIntentBuilder withNewTab(final boolean isNewTab) {
            intent.putExtra(EXTRA_NEW_TAB, isNewTab);
            return this;
        }

        public BrowserIntentBuilder withOpenTabInBackground(final boolean isOpenTabInBackground) {
            intent.putExtra(EXTRA_OPEN_TAB_IN_BACKGROUND, isOpenTabInBackground);
            return this;
        }

        public BrowserIntentBuilder withPrivacy(final boolean isPrivate) {
            intent.putExtra(BrowserIntents.EXTRA_IS_PRIVATE, isPrivate);
            return this;
        }

        public BrowserIntentBuilder withViewUri(final Uri uri) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            return this;
        }

        /**
         * Stores the type's toString, which getNavigationRequestType reads back with valueOf. The
         * two agree only while toString gives the constant's name. Null removes any earlier value.
         */
        BrowserIntentBuilder withNavigationRequestType(final NavigationRequestType requestType) {
            if (requestType == null) {
                intent.removeExtra(EXTRA_NAVIGATION_REQUEST_TYPE);
            } else {
                intent.putExtra(EXTRA_NAVIGATION_REQUEST_TYPE, requestType.toString());
            }
            return this;
        }

        public BrowserIntentBuilder withViewUri(final String uri) {
            return withViewUri(Uri.parse(uri));
        }

        /**
         * A null value deletes the field, so a header can be unset as well as set.
         */
        public BrowserIntentBuilder withHttpHeader(final String field, final String value) {
            if (value != null) {
                httpHeaders.putString(field, value);
            } else {
                httpHeaders.remove(field);
            }
            return this;
        }

        /**
         * Replaces all earlier headers. Entries that are not non-null strings are skipped, since
         * getString gives null for them.
         */
        public BrowserIntentBuilder withHttpHeaders(final Bundle httpHeaders) {
            this.httpHeaders.clear();
            for (String field : httpHeaders.keySet()) {
                final String value = httpHeaders.getString(field);
                if (value != null) {
                    this.httpHeaders.putString(field, value);
                }
            }
            return this;
        }

        /**
         * An empty header set adds no EXTRA_HEADERS extra at all. Calling this again puts the
         * current headers in once more.
         */
        public Intent toIntent() {
            if (!httpHeaders.isEmpty()) {
                intent.putExtra(Browser.EXTRA_HEADERS, httpHeaders);
            }
            return intent;
        }
    }

    public static final String ACTION_SWITCH_TAB = "cloud9.intent.action.SWITCH_TAB";

    public static final String EXTRA_REUSE_TAB = "reuse_tab";

    public static final String EXTRA_NEW_TAB = "new_tab";

    public static final String EXTRA_OPEN_TAB_IN_BACKGROUND = "open_tab_in_background";

    public static final String EXTRA_IS_PRIVATE = "com.amazon.cloud9.is_private";

    public static final String SILK_SUGGESTS_REFERER = "chrome://silk/selected-sites";

    public static final String TRENDING_NOW_REFERER = "chrome://silk/trending-now";

    public static final String EXTRA_NAVIGATION_REQUEST_TYPE = "com.amazon.cloud9.intent.extra.NAVIGATION_REQUEST_TYPE";

    public static final String EXTRA_SEARCH_SOURCE = "com.amazon.cloud9.intent.extra.SEARCH_SOURCE";

    /**
     * Doesn't allow instances of this helper class.
     */
    private BrowserIntents() {
        // Do nothing
    }

    /**
     * Creates a new BrowserIntentBuilder.
     *
     * @param context Context with which this builder can be used.
     * @return BrowserIntentBuilder created for context.
     */
    public static BrowserIntentBuilder newBuilder(final Context context) {
        return new BrowserIntentBuilder(context);
    }

    /**
     * Returns the NavigationRequestType in the intent.
     *
     * @param intent Intent.
     * @return NavigationRequestType or null if not found.
     */
    public static NavigationRequestType getNavigationRequestType(final Intent intent) {
        // A missing extra gives null without logging. An unknown name is logged and also gives
        // null.
        NavigationRequestType requestType = null;
        final String requestTypeValue = intent.getStringExtra(BrowserIntents.EXTRA_NAVIGATION_REQUEST_TYPE);
        if (requestTypeValue != null) {
            try {
                requestType = NavigationRequestType.valueOf(requestTypeValue);
            } catch (IllegalArgumentException exception) {
                log.warn("Unexpected value for extra " + BrowserIntents.EXTRA_NAVIGATION_REQUEST_TYPE + ": "
                        + requestTypeValue);
            }
        }
        return requestType;
    }

    /**
     * Returns the SearchSource in the intent.
     *
     * @param intent Intent.
     * @return SearchSource or null if not found.
     */
    public static SearchSource getSearchSource(final Intent intent) {
        SearchSource searchSource = null;

        // The direct extra wins, and the search app-data bundle, as filled by newAppSearchData, is
        // read only when that extra is absent. For example, an intent with no extra but with app
        // data holding a SearchSource name yields that constant.
        String searchSourceValue = intent.getStringExtra(BrowserIntents.EXTRA_SEARCH_SOURCE);
        if (searchSourceValue == null) {
            final Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);

            if (appData == null) {
                return searchSource;
            }

            searchSourceValue = appData.getString(BrowserIntents.EXTRA_SEARCH_SOURCE);

            if (searchSourceValue == null) {
                return searchSource;
            }
        }

        try {
            searchSource = SearchSource.valueOf(searchSourceValue);
        } catch (IllegalArgumentException exception) {
            log.warn("Unexpected value for extra " + BrowserIntents.EXTRA_SEARCH_SOURCE + ": " + searchSourceValue);
        }

        return searchSource;
    }

    /**
     * Constructs a search bundle containing the specified SearchSource.
     *
     * @param searchSource SearchSource.
     * @return Bundle with the specified SearchSource.
     */
    public static Bundle newAppSearchData(final SearchSource searchSource) {
        final Bundle appSearchData = new Bundle();
        // Stores name(), which valueOf in getSearchSource reverses. searchSource must not be null.
        appSearchData.putString(BrowserIntents.EXTRA_SEARCH_SOURCE, searchSource.name());

        return appSearchData;
    }
}
