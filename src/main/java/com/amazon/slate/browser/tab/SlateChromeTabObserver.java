/*
 * Turns tab events into metrics. A crash reports the page URL, whether a sad tab was shown, the
 * open-tab count, low-memory state and back/forward list size. A finished page load may show the
 * forward-button tutorial and counts Amazon page loads under the current experiment treatment.
 * Closing a tab that shows the start page is also counted. Metrics and memory-info objects come
 * from overridable methods so tests can replace them, and each handler closes its metrics object
 * after adding its counts.
 */
package com.amazon.slate.browser.tab;

import android.app.ActivityManager;
import android.content.Context;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.experiments.Experiments;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import org.chromium.base.VisibleForTesting;
import org.chromium.chrome.browser.ChromeActivity;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabBrowserControlsConstraintsHelper;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.NavigationController;
import org.chromium.content_public.browser.NavigationHistory;
import org.chromium.content_public.browser.WebContents;

/**
 * Observes changes on a SlateChromeTab and sends metrics.
 */
public class SlateChromeTabObserver extends EmptyTabObserver {
    private static final String TAB_CRASH_OPERATION_NAME = "tabUnresponsive";
    private static final String PAGE_URL_PROPERTY_NAME = "PageUrl";
    private static final String LOW_MEMORY_COUNT_NAME = "err.lowMemory";
    private static final String FOREGORUND_CRASH_COUNT_NAME = "err.Foreground";
    private static final String BACKGORUND_CRASH_COUNT_NAME = "err.Background";
    private static final String NAVIGATION_HISTORY_COUNT_NAME = "BackForwardListSize";
    private static final String OPEN_TABS_COUNT_NAME = "NumOpenTabs";

    private static final String AMAZON_LOAD_METRICS_OPERATION = "AmazonLoadGroup";
    private static final String AMAZON_LOAD_METRICS_GROUP_DEFAULT = "GroupDefault";
    private static final String AMAZON_URL_PATTERN = "://www.amazon";


    /**
     * Supplies the system services and the tab model selector used for the open-tab count and the
     * tutorial.
     */
    protected final ChromeActivity mActivity;

    public SlateChromeTabObserver(ChromeActivity activity) {
        mActivity = activity;
    }

    // Collects data about a tab crash, including information about the crash itself, as well
    // as snapshots of a few metrics at once (number of open tabs, low memory, etc).
    @Override
    public void onCrash(Tab tab, boolean sadTabShown) {
        // Built through createMetric rather than Metrics.newInstance, so a test override sees the
        // crash event.
        Metrics metricsEvent = createMetric(TAB_CRASH_OPERATION_NAME);

        metricsEvent.addProperty(PAGE_URL_PROPERTY_NAME, tab.getUrl().getSpec());
        // Exactly one of the two crash counters is added per crash: err.Foreground when the sad
        // tab was shown, err.Background otherwise.
        if (sadTabShown) {
            metricsEvent.addCount(FOREGORUND_CRASH_COUNT_NAME, 1, Unit.NONE, 1);
        } else {
            metricsEvent.addCount(BACKGORUND_CRASH_COUNT_NAME, 1, Unit.NONE, 1);
        }
        // Counts only the tabs in the currently selected model, not across all models.
        metricsEvent.addCount(OPEN_TABS_COUNT_NAME, getTabCount(), Unit.NONE, 1);

        ActivityManager.MemoryInfo memoryInfo = createMemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        // getMemoryInfo fills the passed object in place, so lowMemory is only meaningful after
        // this call.
        activityManager.getMemoryInfo(memoryInfo);
        // The low-memory counter is added only when the system reports low memory; otherwise it is
        // absent rather than zero.
        if (memoryInfo.lowMemory) {
            metricsEvent.addCount(LOW_MEMORY_COUNT_NAME, 1, Unit.NONE, 1);
        }

        // The history size is skipped when the WebContents, its controller or its history is null.
        WebContents webContents = tab.getWebContents();
        NavigationController navigationController =
                (webContents == null) ? null : webContents.getNavigationController();

        if (navigationController != null) {
            NavigationHistory history = navigationController.getNavigationHistory();
            if (history != null) {
                metricsEvent.addCount(NAVIGATION_HISTORY_COUNT_NAME, history.getEntryCount(),
                        Unit.NONE, 1);
            }
        }
        metricsEvent.close();
    }

    /**
     * Creates a {@link Metrics} object for logging an event.
     * @return new {@link Metrics}
     */
    @VisibleForTesting
    public Metrics createMetric(String operationName) {
        return Metrics.newInstance(operationName);
    }

    /**
     * Creates a new {@link ActivityManager.MemoryInfo} object for logging.
     * @return new {@link ActivityManager.MemoryInfo}
     */
    @VisibleForTesting
    public ActivityManager.MemoryInfo createMemoryInfo() {
        return new ActivityManager.MemoryInfo();
    }

    /**
     * Gets the tab count.
     * @return tab count
     */
    @VisibleForTesting
    public double getTabCount() {
        // Returned as a double so it can be passed straight to addCount as the value.
        return mActivity.getTabModelSelector().getCurrentModel().getCount();
    }

    @VisibleForTesting
    void addMetricForAmazonUrl(final String pageLoadedUrl) {
        if (pageLoadedUrl == null || !pageLoadedUrl.toLowerCase().contains(AMAZON_URL_PATTERN)) {
            return;
        }

        String treatment = Experiments.getTreatment(AMAZON_LOAD_METRICS_OPERATION);

        Metrics metrics = createMetric(AMAZON_LOAD_METRICS_OPERATION);
        // A null or empty treatment falls back to "AmazonLoadGroup.GroupDefault"; otherwise the
        // counter name embeds the treatment, e.g. "T1" gives "AmazonLoadGroup.T1".
        if (treatment == null || treatment.isEmpty()) {
            metrics.addCount(AMAZON_LOAD_METRICS_OPERATION + "." + AMAZON_LOAD_METRICS_GROUP_DEFAULT,
                    1, Unit.NONE, 1);
        } else {
            metrics.addCount(AMAZON_LOAD_METRICS_OPERATION + "." + treatment, 1, Unit.NONE, 1);
        }

        metrics.close();
    }

    @Override
    public void onPageLoadFinished(Tab tab) {
        TutorialRegister tutorialRegister = TutorialRegister.getInstance();

        // The forward-button tutorial is only attempted for a visible tab that has forward
        // history.
        if (tab.canGoForward()
                && !tab.isHidden()) {
            // Show the top controls before showing the tutorial.
            TabBrowserControlsConstraintsHelper.update(1, (TabImpl) tab, false);
            tutorialRegister.showDelayedIfPossible(mActivity, Tutorial.FORWARD_BUTTON);
        }

        // Runs on every finished load, whether or not the tutorial branch was taken.
        addMetricForAmazonUrl(tab.getUrl().getSpec());
    }

    @Override
    public void onClosingStateChanged(Tab tab, boolean closing) {
        // The null checks on tab and URL guard the getSpec call; only a tab entering the closing
        // state while on the start page is counted.
        if (closing && tab != null && tab.getUrl() != null
                && tab.getUrl().getSpec().startsWith("chrome://start-page/")) {
            Metrics metrics = Metrics.newInstance("UserBehavior");
            metrics.addCount("CloseTabWithActiveStartPage", 1, Unit.NONE, 1);
            metrics.close();
        }
    }
}
