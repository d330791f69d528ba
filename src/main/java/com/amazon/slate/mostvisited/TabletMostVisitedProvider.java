/*
 * Creates a MostVisitedSitesBridge with this object as its observer, turns each batch of site
 * suggestions into MostVisitedSite entries, passes them through the builder's post-processors in
 * order and stores the result in mSites. init or forceSitesReload must run before
 * addBlacklistedUrl, which otherwise only logs and returns, and close tears the bridge down. Each
 * batch also refills the related-articles domain set and notifies observers. A separate emptiness
 * callback fires only when the list flips between empty and non-empty.
 */
package com.amazon.slate.mostvisited;

import J.N;

import android.text.TextUtils;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager;
import com.amazon.slate.preferences.silkhome.RelatedArticlesManager$LazyHolder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.chromium.base.ObserverList;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSites$Observer;
import org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge;
import org.chromium.url.GURL;

/**
 * TabletMostVisitedProvider provides Most Visited data by calling Chromium's Most Visited and
 * Default Sites providers and merging the output.
 */
public final class TabletMostVisitedProvider implements MostVisitedSites$Observer {
    /**
     * Sizes mSites and goes to the native setup call, but getSites does not enforce it, and
     * processors such as the default-sites appender can grow the list past eight.
     */
    private static final int MAX_MOST_VISITED_SITES = 8;

    public final ArrayList<MostVisitedProvider$MostVisitedSitesPostProcessor> mPostProcessors;
    /**
     * Entries may be null while iterating, so every notification loop below checks for null.
     */
    public final ObserverList<MostVisitedProvider.Observer> mObservers = new ObserverList<>();

    public MostVisitedSitesBridge mBridge;

    /**
     * Replaced as a whole on each suggestions callback rather than mutated in place.
     */
    public List<MostVisitedProvider.MostVisitedSite> mSites =
            new ArrayList<>(MAX_MOST_VISITED_SITES);

    /**
     * Starts true, so the first non-empty batch fires onMostVisitedEmptinessChanged(false);
     * addObserver also reports the current value at once.
     */
    public boolean mEmpty = true;

    public TabletMostVisitedProvider(TabletMostVisitedProvider$Builder builder) {
        // Holds the builder's own list object, so a processor added to the builder after
        // construction still runs.
        mPostProcessors = builder.mPostProcessors;
    }

    public void init() {
        // Only the first call creates a bridge; forceSitesReload always replaces it.
        if (mBridge != null) return;

        forceSitesReload();
    }

    public void forceSitesReload() {
        // Release the native side of the previous bridge.
        if (mBridge != null) {
            N.MdGxo8sV(mBridge.mNativeMostVisitedSitesBridge, mBridge);
            // Zeroing the handle makes the check in addBlacklistedUrl skip the native call on a
            // released bridge.
            mBridge.mNativeMostVisitedSitesBridge = 0L;
            mBridge.mWrappedObserver = null;
        }

        mBridge = new MostVisitedSitesBridge(
                ProfileManager.getLastUsedRegularProfile().getOriginalProfile());
        // Set before the native call so suggestion results reach onSiteSuggestionsAvailable on
        // this object.
        mBridge.mWrappedObserver = this;
        N.MsZWK0fV(mBridge.mNativeMostVisitedSitesBridge, mBridge, mBridge,
                MAX_MOST_VISITED_SITES);
    }

    public void close() {
        if (mBridge != null) {
            N.MdGxo8sV(mBridge.mNativeMostVisitedSitesBridge, mBridge);
            mBridge.mNativeMostVisitedSitesBridge = 0L;
            mBridge.mWrappedObserver = null;
            // Dropping the bridge makes a later init build a fresh one, and makes
            // addBlacklistedUrl log and return.
            mBridge = null;
        }
    }

    public void addBlacklistedUrl(final String url) {
        if (mBridge == null) {
            DCheck.logException();
            return;
        }

        GURL gurl = new GURL(url);
        if (mBridge.mNativeMostVisitedSitesBridge != 0L) {
            N.MQm3a0t7(mBridge.mNativeMostVisitedSitesBridge, mBridge, gurl, true);
        }

        // Observers are told of the removal even when the native call was skipped because the
        // handle was 0.
        for (MostVisitedProvider.Observer observer : mObservers) {
            if (observer != null) {
                observer.onMostVisitedItemRemoved();
            }
        }
    }

    public void addObserver(MostVisitedProvider.Observer observer) {
        mObservers.addObserver(observer);
        observer.onMostVisitedEmptinessChanged(mEmpty);
    }

    public List<MostVisitedProvider.MostVisitedSite> getSites(int maxResults) {
        // Returns a view backed by the current mSites. For example, with 5 sites and maxResults 8
        // this is subList(0, 5); a negative maxResults throws IndexOutOfBoundsException.
        return mSites.subList(0, Math.min(maxResults, mSites.size()));
    }

    // MostVisitedSites$Observer implementation.
    @Override
    public void onSiteSuggestionsAvailable(List<SiteSuggestion> siteSuggestions) {
        List<MostVisitedProvider.MostVisitedSite> sites = null;
        if (siteSuggestions != null) {
            sites = new ArrayList<>(siteSuggestions.size());
            for (SiteSuggestion suggestion : siteSuggestions) {
                GURL url = suggestion.url;
                MostVisitedProvider.MostVisitedSite site = null;
                // A suggestion with an empty spec yields no site, is dropped, and is logged
                // through DCheck at 250.
                if (!TextUtils.isEmpty(url.getSpec())) {
                    String host = "";
                    try {
                        host = new URL(url.getSpec()).getHost();
                    } catch (MalformedURLException e) {
                        // The domain stays empty.
                    }
                    // Type 0 marks history suggestions, in contrast to the type 1 entries that the
                    // default-sites appender adds.
                    site = new MostVisitedProvider.MostVisitedSite(
                            url.getSpec(), suggestion.title, host, 0);
                }
                if (site != null) {
                    sites.add(site);
                } else {
                    DCheck.logException();
                }
            }
            // Processors run in builder order, each receiving the previous one's output; a null
            // suggestion list skips them and yields an empty list.
            for (MostVisitedProvider$MostVisitedSitesPostProcessor processor : mPostProcessors) {
                sites = processor.process(sites);
            }
        } else {
            sites = new ArrayList<>();
        }

        mSites = sites;

        final RelatedArticlesManager relArt = RelatedArticlesManager$LazyHolder.INSTANCE;
        // Cleared first so domains from earlier batches do not linger; sites whose URL failed to
        // parse contribute an empty host.
        relArt.mMostVisitedDomains.clear();
        for (MostVisitedProvider.MostVisitedSite site : mSites) {
            relArt.mMostVisitedDomains.add(site.mDomain);
        }

        // Notify our observers that we've updated.
        for (MostVisitedProvider.Observer observer : mObservers) {
            if (observer != null) {
                observer.onMostVisitedChanged();
            }
        }
        // Notify our observers if we've changed from/to the empty state.
        if (mSites.isEmpty() != mEmpty) {
            mEmpty = mSites.isEmpty();
            for (MostVisitedProvider.Observer observer : mObservers) {
                if (observer != null) {
                    observer.onMostVisitedEmptinessChanged(mEmpty);
                }
            }
        }
    }

    @Override
    public void onIconMadeAvailable(GURL siteUrl) {
        // We don't get/show favicons and thus don't care.
    }
}
