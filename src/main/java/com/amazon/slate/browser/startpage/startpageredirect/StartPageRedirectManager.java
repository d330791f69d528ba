package com.amazon.slate.browser.startpage.startpageredirect;

import android.content.Intent;

import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy;
import com.amazon.slate.policy.StartPageRedirectExperimentPolicy$LazyHolder;
import com.amazon.slate.preferences.PreferenceUtils;
import com.amazon.slate.settings.HomeTabPreferences;
import com.amazon.slate.settings.SlateSearchEnginePreference;
import com.amazon.slate.weblab.Weblab$Treatment;

import org.chromium.chrome.browser.ChromeInactivityTracker;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.SlateTabletTabModelSelector;

import java.util.concurrent.TimeUnit;

/**
 * Opens the start page when the user comes back to the browser from the launcher after it was in the
 * background for longer than the redirect experiment's time to live; after a shorter absence the
 * last tab stays. It runs once the first start with native and the tab restore have both completed.
 */
public class StartPageRedirectManager {
    /** The time to live of the short-TTL treatment. */
    public static final long SHORT_TTL_MS = TimeUnit.MINUTES.toMillis(30);
    /** The time to live of the other treatments. */
    public static final long LONG_TTL_MS = TimeUnit.HOURS.toMillis(4);

    /** When the browser last went to the background, -1 while unknown (SlateActivity keeps it). */
    public long mLastBackgroundedTimeMs = -1L;
    public ChromeInactivityTracker mInactivityTracker;
    public boolean mIsFirstOnStartWithNativeCompleted;
    public boolean mIsRestoreCompleted;
    private final SlateActivity mActivity;

    public StartPageRedirectManager(ChromeInactivityTracker inactivityTracker, SlateActivity activity) {
        mInactivityTracker = inactivityTracker;
        mActivity = activity;
    }

    public void maybeRunStartPageRedirect(SlateTabletTabModelSelector selector, Intent intent) {
        if (!mIsFirstOnStartWithNativeCompleted || !mIsRestoreCompleted || mLastBackgroundedTimeMs < 0) return;
        long awayMs = System.currentTimeMillis() - mLastBackgroundedTimeMs;
        // One return redirects at most once.
        mLastBackgroundedTimeMs = -1L;
        // Only a return through the launcher; an intent that opens something shows that instead.
        if (!Intent.ACTION_MAIN.equals(intent.getAction()) || !intent.hasCategory(Intent.CATEGORY_LAUNCHER)) return;
        StartPageRedirectExperimentPolicy policy = StartPageRedirectExperimentPolicy$LazyHolder.INSTANCE;
        if (!isEnabled(policy) || awayMs < (policy.isShortTTLTreatmentT1() ? SHORT_TTL_MS : LONG_TTL_MS)) return;
        Tab current = selector.getCurrentTab();
        if (current != null && SlateUrlConstants.isStartPageUrl(current.getUrl().getSpec())) return;
        mActivity.openNewTab();
    }

    /** Under one of the experiment's treatments, with Bing the default engine, and the user's switch on. */
    private static boolean isEnabled(StartPageRedirectExperimentPolicy policy) {
        return (Experiments.isTreatment("StartPageRedirect", "On") || policy.isShortTTLTreatmentT1()
                       || (Experiments.isTreatment("StartPageRedirect", "StartPageRedirectLongTTL")
                               && policy.mLongTTLWeblabHandlerDelegate.isWeblabTreatmentStoredInKeyValuePrefTreatment(
                                       Weblab$Treatment.T1)))
                && SlateSearchEnginePreference.defaultSearchEngineIsBing()
                && PreferenceUtils.getSharedPreference(
                        "startPageRedirectEnabledPref", HomeTabPreferences.shouldEnableSearchBarByDefault());
    }
}
