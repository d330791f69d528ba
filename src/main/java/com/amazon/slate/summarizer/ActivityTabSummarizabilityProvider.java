/*
 * Derives one summarizable flag for whichever tab an ActivityTabProvider reports as active, from
 * the page's distillability, the user's entitlement, and a non-null, non-incognito tab. The
 * anonymous tab observer moves this object's registrations from the previous tab's distillability
 * and entitlement providers, which are found in the tab's user data, to the new tab's providers.
 * It also resets both inputs on page loads, cross-document main-frame navigations and crashes.
 * Every input change goes through updateSummarizabilityStatus, which recomputes the flag, pushes
 * it to all registered observers and records a domain metric when the flag turns true.
 */
package com.amazon.slate.summarizer;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.assertion.DCheck;

import java.util.Optional;

import org.chromium.base.ObserverList;
import org.chromium.base.ObserverList$ObserverListIterator;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.ActivityTabProvider$ActivityTabTabObserver;
import org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider;
import org.chromium.chrome.browser.dom_distiller.TabDistillabilityProvider$DistillabilityObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.url.GURL;

public final class ActivityTabSummarizabilityProvider
        implements TabDistillabilityProvider$DistillabilityObserver {
    /**
     * Tab whose providers are currently observed; null until the first tab report, and compared by
     * identity so repeated reports of the same tab are ignored.
     */
    public Tab mActivityTab;
    public boolean mIsDistillable;
    public boolean mIsSummarizable;
    /**
     * Starts true so a tab without an entitlement provider is not blocked; reset to true on each
     * page change until the new tab's provider is read.
     */
    public boolean mIsUserEntitled = true;
    public final ActivityTabProvider$ActivityTabTabObserver mActivityTabTabObserver;
    /**
     * Observers of the derived flag; each is cast to ActivityTabSummarizabilityObserver when
     * notified, so only that type may be added.
     */
    public final ObserverList mObserverList = new ObserverList();

    public ActivityTabSummarizabilityProvider(ActivityTabProvider activityTabProvider) {
        mActivityTabTabObserver =
                new ActivityTabProvider$ActivityTabTabObserver(activityTabProvider, true) {
                    @Override
                    public void onObservingDifferentTab(Tab tab) {
                        // Returning early keeps the existing registrations and state instead of
                        // tearing them down and rebuilding them for the same tab.
                        if (tab == mActivityTab) {
                            return;
                        }

                        // Publishing a false flag here means observers never keep the old tab's
                        // true value while the switch is in progress.
                        mIsUserEntitled = true;

                        // Reset summarizability state
                        mIsDistillable = false;
                        updateSummarizabilityStatus();

                        // Stop observing previous Tab
                        TabDistillabilityProvider distillabilityProvider =
                                getActivityTabDistillabilityProvider();
                        // mActivityTab still holds the old tab at this point, so this unregisters
                        // from the previous tab; a destroyed or missing tab yields null and is
                        // skipped.
                        if (distillabilityProvider != null) {
                            distillabilityProvider.mObserverList.removeObserver(
                                    ActivityTabSummarizabilityProvider.this);
                        }
                        TabUserEntitlementProvider userEntitlementProvider =
                                getActivityTabUserEntitlementProvider();
                        if (userEntitlementProvider != null) {
                            userEntitlementProvider.mObservers.removeObserver(
                                    ActivityTabSummarizabilityProvider.this);
                        }

                        // Observe newly activated Tab
                        mActivityTab = tab;
                        // Looked up again after mActivityTab is replaced, so this now refers to
                        // the new tab's provider.
                        distillabilityProvider = getActivityTabDistillabilityProvider();
                        if (distillabilityProvider != null) {
                            distillabilityProvider.mObserverList.addObserver(
                                    ActivityTabSummarizabilityProvider.this);
                        }
                        // Seeds distillability from the new provider's current value instead of
                        // waiting for its next callback; false when the tab has no provider.
                        onIsPageDistillableResult(
                                tab,
                                distillabilityProvider != null
                                        && distillabilityProvider.mIsDistillable,
                                false,
                                false);

                        userEntitlementProvider = getActivityTabUserEntitlementProvider();
                        if (userEntitlementProvider != null) {
                            userEntitlementProvider.mObservers.addObserver(
                                    ActivityTabSummarizabilityProvider.this);
                        }
                        mIsUserEntitled =
                                userEntitlementProvider == null
                                        || userEntitlementProvider.mIsUserEntitled;
                        updateSummarizabilityStatus();
                    }

                    @Override
                    public void onPageLoadStarted(TabImpl tab, GURL url) {
                        // Events for a tab other than the tracked one are reported through DCheck
                        // but still reset the state.
                        if (tab != mActivityTab) {
                            DCheck.logException();
                        }
                        mIsUserEntitled = true;
                        mIsDistillable = false;
                        updateSummarizabilityStatus();
                    }

                    @Override
                    public void onDidStartNavigationInPrimaryMainFrame(
                            Tab tab, NavigationHandle navigation) {
                        if (tab != mActivityTab) {
                            DCheck.logException();
                        }
                        // A same-document navigation keeps the current document, so the existing
                        // flag stays as it is.
                        if (navigation.mIsSameDocument) {
                            return;
                        }
                        mIsUserEntitled = true;
                        mIsDistillable = false;
                        updateSummarizabilityStatus();
                    }

                    @Override
                    public void onCrash(Tab tab) {
                        if (tab != mActivityTab) {
                            DCheck.logException();
                        }
                        mIsUserEntitled = true;
                        mIsDistillable = false;
                        updateSummarizabilityStatus();
                    }
                };
    }

    /**
     * Returns null when there is no tab, the tab is destroyed, or no provider is attached to it;
     * the Optional chain collapses all three cases.
     */
    public final TabDistillabilityProvider getActivityTabDistillabilityProvider() {
        return Optional.ofNullable(mActivityTab)
                .filter(tab -> !tab.isDestroyed())
                .map(tab -> tab.getUserDataHost().getUserData(TabDistillabilityProvider.class))
                .orElse(null);
    }

    private TabUserEntitlementProvider getActivityTabUserEntitlementProvider() {
        return Optional.ofNullable(mActivityTab)
                .filter(tab -> !tab.isDestroyed())
                .map(tab -> tab.getUserDataHost().getUserData(TabUserEntitlementProvider.class))
                .orElse(null);
    }

    /**
     * Only isDistillable feeds the flag; isLast and isMobileFriendly are ignored, and the tab
     * argument is not checked against mActivityTab.
     */
    @Override
    public final void onIsPageDistillableResult(
            Tab tab, boolean isDistillable, boolean isLast, boolean isMobileFriendly) {
        mIsDistillable = isDistillable;
        updateSummarizabilityStatus();
    }

    public final void updateSummarizabilityStatus() {
        boolean previousIsSummarizable = mIsSummarizable;
        // Example: distillable and entitled on a non-incognito tab gives true; any false input, a
        // null tab or an incognito tab gives false.
        mIsSummarizable = mIsDistillable && mIsUserEntitled && mActivityTab != null && !mActivityTab.isIncognito();
        // Observers are notified on every call, even when the flag has not changed.
        for (ObserverList$ObserverListIterator observerIterator =
                        mObserverList.iterator();
                observerIterator.hasNext(); ) {
            ((ActivityTabSummarizabilityObserver) observerIterator.next())
                    .onIsSummarizableUpdate(mIsSummarizable);
        }
        // The metric fires only on a false-to-true transition; an update that leaves the flag true
        // records nothing.
        if (mIsSummarizable && mIsSummarizable != previousIsSummarizable) {
            if (mActivityTab != null) {
                GURL url = mActivityTab.getUrl();
                if (url != null) {
                    // The metric carries only the host of the tab's current URL, not the full URL.
                    String domain = url.getHost();
                    NativeMetrics metrics = Metrics.newInstance("SummarizablePageLoad");
                    metrics.addProperty("Domain", domain);
                    metrics.close();
                }
            }
        }
    }

    /**
     * Receives the recomputed flag after every input change, not just when it flips.
     */
    public interface ActivityTabSummarizabilityObserver {
        void onIsSummarizableUpdate(boolean isSummarizable);
    }
}
