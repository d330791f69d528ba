/*
 * Receives the newly selected tab whenever the selection switches, and acts only when the
 * "SearchBarAnimationAndJIT" experiment is in its "WithSliding" or "WithoutSliding" treatment. On
 * each non-null switch it stops any running omnibox animation and reports whether it did. A tab
 * still loading gets the delegate's toolbar flag reset. It also gets the single inner tab
 * observer, which moves off the previously observed tab, and completion is then left to that
 * observer. A tab that is not loading animates at once if it is a start page. The static
 * `isTabAStartPage` check is shared with the inner observer.
 */
package com.amazon.slate.browser.toolbar;

import com.amazon.experiments.Experiments;
import com.amazon.slate.browser.startpage.StartPageTab$Type;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.SearchBarAnimationExperimentPolicy;

import org.chromium.base.Callback;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.url.GURL;

/**
 * This class is responsible for kicking off the animation when the tab switches.
 */
public final class SlateLocationBarAnimationTabSwitchObserver implements Callback {
    public final SlateLocationBarAnimationDelegate mSlateLocationBarAnimationDelegate;
    public final MetricReporter mMetricReporter;
    public final SlateToolbarLayout mSlateToolbarLayout;
    public final SearchBarAnimationExperimentPolicy mSearchBarAnimationExperimentPolicy;
    /**
     * At most one tab is observed at a time; the previous observer is removed before a new one is
     * attached.
     */
    private Tab mObservedTab;
    private SlateLocationBarAnimationTabSwitchObserver$SlateLocationBarAnimationTabObserver
            mTabObserver;

    public SlateLocationBarAnimationTabSwitchObserver(
            SlateToolbarLayout slateToolbarLayout,
            SlateLocationBarAnimationDelegate slateLocationBarAnimationDelegate,
            SearchBarAnimationExperimentPolicy searchBarAnimationExperimentPolicy,
            MetricReporter metricReporter) {
        mSlateToolbarLayout = slateToolbarLayout;
        mSlateLocationBarAnimationDelegate = slateLocationBarAnimationDelegate;
        mSearchBarAnimationExperimentPolicy = searchBarAnimationExperimentPolicy;
        mMetricReporter = metricReporter;
    }

    public static boolean isTabAStartPage(Tab tab) {
        GURL url = tab.getUrl();
        String spec = url == null ? "" : url.getSpec();
        StartPageTab$Type type = StartPageTab$Type.MOSTVISITED;
        if (spec.startsWith("chrome-native://start-page/")
                || spec.startsWith("chrome://start-page/")) {
            int indexOf = spec.indexOf("#") + 1;
            int length = spec.length();
            int indexOf2 = spec.indexOf("?");
            // A '?' is used as the end of the fragment only when it exists and lies after the '#';
            // otherwise the fragment runs to the end of the URL.
            if (indexOf2 + 1 > 0 && indexOf2 > indexOf) {
                length = indexOf2;
            }
            // Requires a '#' that is not the last character; otherwise the default MOSTVISITED
            // type stands.
            if (indexOf < spec.length() && indexOf > 0) {
                type = StartPageTab$Type.valueOfNoException(spec.substring(indexOf, length));
            }
        } else {
            type = null;
        }
        return type != null;
    }

    @Override // org.chromium.base.Callback
    public final void onResult(Object result) {
        Tab tab = (Tab) result;
        SlateLocationBarAnimationDelegate slateLocationBarAnimationDelegate =
                mSlateLocationBarAnimationDelegate;
        MetricReporter metricReporter = mMetricReporter;
        SlateToolbarLayout slateToolbarLayout = mSlateToolbarLayout;
        mSearchBarAnimationExperimentPolicy.getClass();
        // Outside both treatments the callback does nothing at all, not even stopping an
        // animation.
        if (!Experiments.isTreatment("SearchBarAnimationAndJIT", "WithSliding")) {
            if (!Experiments.isTreatment("SearchBarAnimationAndJIT", "WithoutSliding")) {
                return;
            }
        }
        if (tab == null) {
            return;
        }
        // Any animation left over from the previous tab is stopped before the new tab is judged; 1
        // means one was actually running.
        boolean stopOmniboxAnimation = ((SlateToolbarTablet) slateToolbarLayout).stopOmniboxAnimation();
        metricReporter.emitMetric(
                stopOmniboxAnimation ? 1 : 0, "Canceled.OnTabSwitch");
        // Only a tab with web contents that is still below full progress gets an observer; other
        // tabs go straight to the start-page check below.
        if (tab.getWebContents() != null && tab.getProgress() < 1.0f) {
            synchronized (slateLocationBarAnimationDelegate.mSyncObject) {
                slateLocationBarAnimationDelegate.mHasToolbarFinishedLoading = false;
            }
            GURL url = tab.getUrl();
            if (mObservedTab != null && mTabObserver != null) {
                mObservedTab.removeObserver(mTabObserver);
            }
            mObservedTab = tab;
            mTabObserver =
                    new SlateLocationBarAnimationTabSwitchObserver$SlateLocationBarAnimationTabObserver(
                            slateToolbarLayout,
                            slateLocationBarAnimationDelegate,
                            (url != null ? url.getSpec() : ""),
                            metricReporter);
            tab.addObserver(mTabObserver);
            return;
        }
        // For a tab that is already loaded, the start-page animation is started directly, without
        // going through the delegate's flags.
        if (isTabAStartPage(tab) && slateToolbarLayout != null) {
            ((SlateToolbarTablet) slateToolbarLayout).animateOmnibox();
        }
    }
}
