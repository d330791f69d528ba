// Stand-in for the Chromium engine's org.chromium.chrome.browser.suggestions.mostvisited.MostVisitedSitesBridge
// and its native side: the engine ranks the sites of the browsing history by visits. Here that ranking is
// kept plainly in sTopSites (most visited first); a site the user removes is blocked from every later list
// until it is allowed again, and every live bridge's observer gets the new list. As the engine builds the
// current tiles at once when an observer is set, the first list goes to it then (on the main thread, else
// posted there); each later list is posted to the main thread, as the engine posts it.
package org.chromium.chrome.browser.suggestions.mostvisited;

import android.os.Handler;
import android.os.Looper;

import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.suggestions.SiteSuggestion;
import org.chromium.url.GURL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MostVisitedSitesBridge extends MostVisitedSites {
    /** The engine's most visited sites, most visited first. */
    public static final List<SiteSuggestion> sTopSites = new ArrayList<>();
    /** The URLs the user removed from the most visited sites. */
    public static final Set<String> sBlockedUrls = new HashSet<>();
    /** The bridges not yet destroyed; each hears of a change to the blocked sites. */
    private static final Set<MostVisitedSitesBridge> sLiveBridges = new HashSet<>();
    private static long sNextNativeBridge = 1;

    public long mNativeMostVisitedSitesBridge;
    public com.amazon.slate.mostvisited.TabletMostVisitedProvider mWrappedObserver;
    public MostVisitedSites$Observer mObserver;
    public int mNumSites;

    public MostVisitedSitesBridge() {
        this(null);
    }

    public MostVisitedSitesBridge(Profile profile) {
        mNativeMostVisitedSitesBridge = sNextNativeBridge++;
        sLiveBridges.add(this);
    }

    @Override
    public void setObserver(MostVisitedSites$Observer observer, int numSites) {
        mWrappedObserver = null;
        mObserver = observer;
        nativeSetObserver(numSites);
    }

    @Override
    public void addBlacklistedUrl(String url) {
        nativeAddOrRemoveBlockedUrl(new GURL(url), true);
    }

    @Override
    public void destroy() {
        nativeDestroy();
    }

    /** Native setObserver: from now on the observer hears of each list of up to numSites sites. */
    public void nativeSetObserver(int numSites) {
        mNumSites = numSites;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliverSites();
        } else {
            postSites();
        }
    }

    /** Native blocking: a blocked URL leaves the lists, an allowed one may come back. */
    public void nativeAddOrRemoveBlockedUrl(GURL url, boolean add) {
        if (add) {
            sBlockedUrls.add(url.getSpec());
        } else {
            sBlockedUrls.remove(url.getSpec());
        }
        for (MostVisitedSitesBridge bridge : new ArrayList<>(sLiveBridges)) {
            bridge.postSites();
        }
    }

    public void nativeDestroy() {
        mNativeMostVisitedSitesBridge = 0L;
        mObserver = null;
        sLiveBridges.remove(this);
    }

    private void postSites() {
        new Handler(Looper.getMainLooper()).post(this::deliverSites);
    }

    private void deliverSites() {
        MostVisitedSites$Observer observer = mWrappedObserver != null ? mWrappedObserver : mObserver;
        if (mNativeMostVisitedSitesBridge == 0L || observer == null) return;
        List<SiteSuggestion> sites = new ArrayList<>();
        for (SiteSuggestion site : sTopSites) {
            if (sites.size() < mNumSites && !sBlockedUrls.contains(site.url.getSpec())) {
                sites.add(site);
            }
        }
        observer.onSiteSuggestionsAvailable(sites);
    }
}
