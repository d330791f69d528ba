package com.amazon.slate.mostvisited;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.chromium.base.ObserverList;
import org.chromium.base.ThreadUtils;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSites;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSites$Observer;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;

/**
 * Provides a list of the most visited sites.
 */
public class MostVisitedProvider implements MostVisitedSites$Observer {
    public static class Builder {
        public final List<MostVisitedProvider$MostVisitedSitesPostProcessor> mPostProcessors;

        public Builder() {
            mPostProcessors = new ArrayList<MostVisitedProvider$MostVisitedSitesPostProcessor>();
        }

        /**
         * Configures the Provider to remove pinned sites from the results.
         */
        public Builder withFavoritesFilter() {
            MostVisitedProvider$FavoritesFilter filter = new MostVisitedProvider$FavoritesFilter();
            mPostProcessors.add(filter);
            return this;
        }

        /**
         * Creates the MostVisitedProvider instance based on the configuration
         * of this builder. {@link MostVisitedProvider#init()} is not called.
         */
        public MostVisitedProvider build() {
            // The null token only satisfies the constructor. No bridge is created until init.
            return new MostVisitedProvider(this, null);
        }
    }

    /**
     * @return The MostVisitedProvider associated with the given Context, if
     *         there is one. Otherwise, logs an exception and returns null.
     */
    public static TabletMostVisitedProvider fromContext(Context context) {
        Activity activity = SlateContextUtilities.unwrapActivityFromContext(context);
        if (activity instanceof SlateActivity) {
            return ((SlateActivity) activity).mMostVisitedProvider;
        } else {
            // Callers must handle null when the context is not a SlateActivity.
            DCheck.logException("");
            return null;
        }
    }

    public final List<MostVisitedProvider$MostVisitedSitesPostProcessor> mPostProcessors;
    public MostVisitedSites mBridge;
    public List<MostVisitedSite> mSites;
    public final ObserverList<Observer> mObservers = new ObserverList<Observer>();
    /**
     * Starts as true so that observers are not told the empty state changed
     * when the first result has no data.
     **/
    public boolean mEmpty;

    public interface Observer {
        void onMostVisitedChanged();
        void onMostVisitedEmptinessChanged(boolean isEmpty);
        void onMostVisitedItemRemoved();
    }

    /**
     * @see org.chromium.chrome.browser.suggestions.SiteSuggestion
     */
    public static class MostVisitedSite {

        // Strips the scheme and www/m/mobile prefixes when comparing URLs.
        public static Pattern sPattern;

        public final String mUrl;
        public final String mTitle;
        public final String mDomain;
        public final int mSource;

        public MostVisitedSite(String url, String title, String domain, int source) {
            mUrl = url;
            // A null or empty title falls back to the URL.
            mTitle = TextUtils.isEmpty(title) ? mUrl : title;
            mDomain = domain;
            // equals and hashCode read sPattern. Any instance has run this constructor, so it is
            // never null there.
            if (sPattern == null) {
                sPattern = Pattern.compile("^((http(s)?://)?(www\\.|m(obile)?\\.)?)");
            }
            mSource = source;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof MostVisitedSite)) {
                return false;
            } else {
                if (obj == this) {
                    return true;
                } else {
                    // Title, domain and source are ignored, so a suggestion and a default site
                    // with the same stripped URL are equal.
                    String site1 = sPattern.matcher(mUrl).replaceFirst("");
                    String site2 = sPattern.matcher(((MostVisitedSite) obj).mUrl).replaceFirst("");
                    return site1.equals(site2);
                }
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same stripped form as equals, so equal sites hash equal.
            return sPattern.matcher(mUrl).replaceFirst("").hashCode();
        }
    }

    public MostVisitedProvider(Builder builder, MostVisitedProvider$1 token) {
        // Capacity 8 matches the site count requested from the bridge.
        mSites = new ArrayList<MostVisitedSite>(8);
        mPostProcessors = builder.mPostProcessors;
        mEmpty = true;
    }

    /**
     * Registers an Observer and notifies it immediately.
     */
    public void addObserver(Observer observer) {
        mObservers.addObserver(observer);
        // Synchronously notify the caller, which may not expect it.
        observer.onMostVisitedEmptinessChanged(mEmpty);
    }

    /**
     * Permanently prevents the given URL from appearing in the most visited
     * results and synchronously notifies observers through
     * onMostVisitedItemRemoved.
     */
    public void addBlacklistedUrl(String url) {
        // Before init or after close the URL is dropped and observers are not told.
        if (mBridge == null) {
            DCheck.logException("");
            return;
        }
        mBridge.addBlacklistedUrl(url);
        for (Observer observer : mObservers) {
            observer.onMostVisitedItemRemoved();
        }
    }

    /**
     * Stop the MostVisitedProvider and destroy the underlying bridge.
     */
    public void close() {
        ThreadUtils.assertOnUiThread();
        if (mBridge != null) {
            mBridge.destroy();
            // Clearing the field lets a later init start a new bridge.
            mBridge = null;
        }
    }

    /**
     * Destroys the current bridge, if any, and starts a new one to reload
     * the Most Visited sites.
     */
    public void forceSitesReload() {
        if (mBridge != null) {
            mBridge.destroy();
        }
        mBridge = new MostVisitedSitesBridge(Profile.getLastUsedProfile().getOriginalProfile());
        // Requests up to 8 sites. Results arrive through onSiteSuggestionsAvailable.
        mBridge.setObserver(this, 8);
    }

    /**
     * Returns a view of at most maxCount of the Most Visited sites.
     */
    public List<MostVisitedSite> getSites(int maxCount) {
        // Returns a view of the current list. A negative maxCount throws. With 8 sites, maxCount 3
        // gives the first 3.
        return mSites.subList(0, Math.min(maxCount, mSites.size()));
    }

    /**
     * Initialize the MostVisitedProvider by starting to populate it with the
     * the list of most visited items.
     */
    public void init() {
        // Repeated calls do nothing while a bridge exists.
        if (mBridge != null) {
           return; // Already running.
        }
        forceSitesReload();
    }

    @Override
    public void onIconMadeAvailable(org.chromium.url.GURL siteUrl) {

    }

    @Override
    public void onSiteSuggestionsAvailable(List<SiteSuggestion> siteSuggestions) {
        // A new list is built each time, so views returned earlier keep the previous list.
        mSites = new ArrayList<MostVisitedSite>(siteSuggestions.size());
        for (SiteSuggestion suggestion : siteSuggestions) {
            MostVisitedSite site = null;
            // Entries with an empty URL are skipped and logged.
            if (!TextUtils.isEmpty(suggestion.url.getSpec())) {
                String host = "";
                try {
                    // A malformed URL keeps the site, with an empty domain.
                    host = new URL(suggestion.url.getSpec()).getHost();
                } catch (MalformedURLException e) {
                    // Keep an empty host.
                }
                // Source 0 marks bridge suggestions. Appended default sites use 1.
                site = new MostVisitedSite(
                        suggestion.url.getSpec(), suggestion.title, host, 0);
            }
            if (site == null) {
                DCheck.logException("");
            } else {
                mSites.add(site);
            }
        }

        // Processors run in builder order, each taking the previous output. The returned list
        // becomes mSites.
        for (MostVisitedProvider$MostVisitedSitesPostProcessor processor : mPostProcessors) {
            mSites = processor.process(mSites);
        }

        // Update the related articles manager with the current most visited domains.
        RelatedArticlesManager manager = RelatedArticlesManager$LazyHolder.INSTANCE;
        // The manager is shared, so its domain set is only changed on the UI thread.
        ThreadUtils.assertOnUiThread();
        // Cleared and refilled so the domains match the filtered list exactly.
        manager.mMostVisitedDomains.clear();
        for (MostVisitedSite site : mSites) {
            manager.mMostVisitedDomains.add(site.mDomain);
        }

        // Notify observers after updating the domains.
        for (Observer observer : mObservers) {
            observer.onMostVisitedChanged();
        }

        // Emptiness is sent only on a change. Because mEmpty starts true, a first empty result
        // sends nothing.
        if (mSites.isEmpty() == mEmpty) {
            return;
        }
        mEmpty = mSites.isEmpty();
        for (Observer observer : mObservers) {
            observer.onMostVisitedEmptinessChanged(mEmpty);
        }
    }
}
