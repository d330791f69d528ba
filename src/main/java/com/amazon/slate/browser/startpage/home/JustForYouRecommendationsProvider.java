/*
 * Supplies Just for you recommendation items to the grid section through the ContentProvider
 * interface. fetchContent forwards a request to the request handler. It attaches an experiment
 * variant only when the personalization preference is on. getItemAt and getSize read mItems
 * directly, and the section maps its own positions into this index space. destroy drops the
 * handler, so any later fetchContent does nothing.
 */
package com.amazon.slate.browser.startpage.home;

import J.N;

import android.content.Context;

import com.amazon.slate.browser.startpage.recycler.ContentProvider;
import com.amazon.slate.browser.startpage.recycler.ContentProvider$Observer;
import com.amazon.slate.contentservices.JustForYouRequestHandler;
import com.amazon.slate.contentservices.JustForYouRequestHandler$JustForYouRecommendationItem;
import com.amazon.slate.settings.HomeTabPreferences;

import gen.base_module.R;

import java.util.ArrayList;

/** Provider of the Slate home page Just for you recommendations. */
public final class JustForYouRecommendationsProvider implements ContentProvider {
    /**
     * Static, so the cached response outlives any single provider instance.
     */
    public static JustForYouResponseObject sCachedJustForYouResponseObject;
    public ArrayList mItems;
    public JustForYouRequestHandler mRequestHandler;

    public boolean mContentAdded;
    public ContentProvider$Observer mObserver;

    @Override
    public final void addObserver(ContentProvider$Observer observer) {
        // Only one observer is kept; a second call replaces the first.
        mObserver = observer;
    }

    @Override
    public final void destroy() {
        // Clearing the handler turns every later fetchContent into a no-op through its null check.
        mRequestHandler = null;
    }

    @Override
    public final void fetchContent() {
        JustForYouRequestHandler justForYouRequestHandler = mRequestHandler;
        if (justForYouRequestHandler != null) {
            if (HomeTabPreferences.isPersonalizationForJustForYouEnabledByPreference()) {
                // With personalization on, the request carries the string returned for the
                // "JustForYouRequest" key; with it off, it is sent with null.
                String experimentVariant = (String) N.M6C_zr7_(
                        false, "JustForYouRequest");
                justForYouRequestHandler.sendNewRequest(experimentVariant);
            } else {
                justForYouRequestHandler.sendNewRequest(null);
            }
        }
    }

    @Override
    public final void fetchMore() {}

    @Override
    public final Object getItemAt(int i) {
        // The index is zero-based within mItems; header and card rows are subtracted by the
        // section before calling.
        return (JustForYouRequestHandler$JustForYouRecommendationItem) mItems.get(i);
    }

    @Override
    public final int getSize() {
        return mItems.size();
    }

    @Override
    public final String getTitle(Context context) {
        // The preference is read on every call, so the title follows the current setting rather
        // than the setting at creation time.
        if (HomeTabPreferences.isPersonalizationForJustForYouEnabledByPreference()) {
            return context.getString(R.string.just_for_you_section_title_opt_in);
        } else {
            return context.getString(R.string.just_for_you_section_title_opt_out);
        }
    }
}
