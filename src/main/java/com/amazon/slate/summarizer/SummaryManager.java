/*
 * Tracks the active tab's page, requests a summary of it, caches the result and shows progress,
 * results and errors through SummaryPanelPresenter. An increasing request id acts as the shared
 * guard: each new request, page change, tab switch, minimization, completion and timeout bumps it.
 * Callbacks and the timeout act only while their captured id still equals the current one. Page
 * changes also clear the cached summary and record engagement time for pages where a summary was
 * requested. The constructor can also register a one-shot observer that shows a first-run panel on
 * the first summarizable page.
 */
package com.amazon.slate.summarizer;

import android.os.Bundle;
import android.util.Log;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.components.summarizer.SummarizationDriver;
import com.amazon.components.summarizer.SummarizationDriver$Callback;
import com.amazon.components.summarizer.SummarizationDriver$ContentExtractionCallback;
import com.amazon.slate.SlateActivity;

import java.util.Optional;

import org.chromium.base.CommandLine;
import org.chromium.base.ThreadUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.ActivityTabProvider;
import org.chromium.chrome.browser.ActivityTabProvider$ActivityTabTabObserver;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.customtabs.features.minimizedcustomtab.CustomTabMinimizeDelegate$Observer;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.RenderFrameHost;
import org.chromium.content_public.browser.WebContents;
import org.chromium.url.GURL;

/**
 * Manages lifecycle of page summaries for a single Slate window. Requests and caches a summary for
 * the current page.
 */
public final class SummaryManager implements CustomTabMinimizeDelegate$Observer {
    private static final String TAG = "cr_SummaryManager";
    /**
     * Delay of the timeout task posted after each request; if the request's id is still current
     * when the delay ends, an error is shown.
     */
    private static final int SUMMARIZATION_REQUEST_TIMEOUT_MS = 30000;

    public final ActivityTabProvider$ActivityTabTabObserver mActivityTabTabObserver;
    public final SummarizationDriver mSummarizationDriver;
    public final SummaryPanelPresenter mSummaryPanelPresenter;

    /**
     * Engagement time is recorded on a page change only when this is set, so pages without a
     * request are not measured.
     */
    public boolean mDidRequestSummaryForCurrentPage;
    /**
     * Changed only through getNextRequestId; a result, error or timeout whose captured id differs
     * is treated as stale.
     */
    public int mCurrentRequestId;
    /**
     * Start of the current page's engagement; 0 until the first page change, and while it is 0
     * both timing histograms are skipped.
     */
    public long mPageEngagementStartTimeNanos;

    /**
     * Summary of the current page, returned without a new request; hideSummaryPanel clears it on
     * every page or tab change.
     */
    public String mCachedSummary;
    public Tab mActivityTab;

    public SummaryManager(
            ChromeActivity activity, SummaryPanelPresenter summaryPanelPresenter) {
        ActivityTabProvider activityTabProvider = activity.mActivityTabProvider;
        mActivityTab = activityTabProvider.mObject;
        mSummaryPanelPresenter = summaryPanelPresenter;
        mSummarizationDriver = new SummarizationDriver();

        mActivityTabTabObserver =
                new ActivityTabProvider$ActivityTabTabObserver(activityTabProvider, false) {
                    @Override
                    public void onObservingDifferentTab(Tab tab) {
                        if (tab == mActivityTab) {
                            return;
                        }

                        // Updated before hiding, so the next request targets the new tab.
                        mActivityTab = tab;
                        hideSummaryPanel();
                        trackPageEngagement();
                    }

                    @Override
                    public void onPageLoadStarted(TabImpl tab, GURL url) {
                        hideSummaryPanel();
                        trackPageEngagement();
                    }

                    @Override
                    public void onDidStartNavigationInPrimaryMainFrame(
                            Tab tab, NavigationHandle navigation) {
                        hideSummaryPanel();
                        trackPageEngagement();
                    }

                    // Example: a start of 1,000,000,000 ns and a current time of 4,500,000,000 ns
                    // records 3500 ms. The flag and clock are then reset so the next page is
                    // measured separately.
                    public final void trackPageEngagement() {
                        if (mDidRequestSummaryForCurrentPage && mPageEngagementStartTimeNanos != 0L) {
                            RecordHistogram.recordTimesHistogram(
                                    (System.nanoTime() - mPageEngagementStartTimeNanos) / 1000000,
                                    "Summarizer.PageEngagementTime");
                        }
                        mDidRequestSummaryForCurrentPage = false;
                        mPageEngagementStartTimeNanos = System.nanoTime();
                    }
                };

        // Show the presenter for the first-run tutorial the first time they visit a summarizable
        // page
        if (!KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                        "summarization_first_run_flow_completed", false)
                && !CommandLine.sInstance.hasSwitch("disable-tutorials")
                && activity instanceof SlateActivity) {
            SlateActivity slateActivity = (SlateActivity) activity;
            ActivityTabSummarizabilityProvider activityTabSummarizabilityProvider =
                    slateActivity.getActivityTabSummarizabilityProvider();
            ActivityTabSummarizabilityProvider.ActivityTabSummarizabilityObserver summarizabilityObserver =
                    new ActivityTabSummarizabilityProvider.ActivityTabSummarizabilityObserver() {
                        @Override
                        public void onIsSummarizableUpdate(boolean isSummarizable) {
                            // A false update leaves the observer registered, so it waits for the
                            // first summarizable page.
                            if (!isSummarizable) {
                                return;
                            }
                            // Showing a dialog after the fragment manager has saved its state
                            // would throw, so this returns without marking the flow complete, and
                            // the next true update tries again.
                            if (mSummaryPanelPresenter.mFragmentManager.isStateSaved()) {
                                return;
                            }
                            // If a panel already exists, it is only logged, but the flow is still
                            // marked complete and the observer removed.
                            if (Optional.ofNullable(mSummaryPanelPresenter.getSummaryPanel())
                                    .isPresent()) {
                                Log.wtf(
                                        "cr_SummaryPanelPresenter",
                                        "SummaryPanel already exists when first summarizable page loaded");
                            } else {
                                SummaryPanel summaryPanel = new SummaryPanel();
                                Bundle arguments = new Bundle();
                                arguments.putSerializable(
                                        "summary_panel_state",
                                        SummaryPanel.SummaryPanelState.FIRST_RUN);
                                summaryPanel.setArguments(arguments);
                                summaryPanel.show(
                                        mSummaryPanelPresenter.mFragmentManager, "SummaryPanel");
                            }
                            // Stored so later windows skip the tutorial, and the observer
                            // unregisters itself so it runs at most once.
                            KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(
                                    "summarization_first_run_flow_completed", true);
                            slateActivity
                                    .getActivityTabSummarizabilityProvider()
                                    .mObserverList
                                    .removeObserver(this);
                        }
                    };
            activityTabSummarizabilityProvider.mObserverList.addObserver(summarizabilityObserver);
        }
    }

    /**
     * Pre-increment returns the new id; callers that ignore the result use it only to invalidate
     * outstanding requests and timeouts.
     */
    public final int getNextRequestId() {
        return ++mCurrentRequestId;
    }

    /**
     * Clears the cache and bumps the id before dismissing, so any in-flight result, error or
     * pending timeout is ignored.
     */
    public final void hideSummaryPanel() {
        mCachedSummary = null;
        getNextRequestId();
        Optional.ofNullable(mSummaryPanelPresenter.getSummaryPanel())
                .ifPresent(new SummaryPanelDismissConsumer());
    }

    // CustomTabMinimizeDelegate.Observer implementation.

    @Override
    public final void onMinimizationChanged(boolean isInMinimizedMode) {
        // Only entering minimized mode hides the panel; leaving it does nothing.
        if (!isInMinimizedMode) {
            return;
        }
        hideSummaryPanel();
    }

    // End CustomTabMinimizeDelegate.Observer implementation.

    /** Requests and displays a summary for the current active tab. */
    public final void onSummarizationRequest() {
        Log.i(TAG, "Summarization requested");

        // A cache hit returns at once, leaving the request id and engagement metrics untouched.
        String cachedSummary = mCachedSummary;
        if (cachedSummary != null) {
            mSummaryPanelPresenter.onSummarizationRequestSuccess(cachedSummary);
            RecordHistogram.recordBooleanHistogram("Summarizer.CacheHit", true);
            return;
        }
        RecordHistogram.recordBooleanHistogram("Summarizer.CacheHit", false);

        // Without a tab or web contents nothing is shown, although the cache miss has already been
        // recorded.
        if (mActivityTab == null) {
            return;
        }

        WebContents webContents = mActivityTab.getWebContents();
        if (webContents == null) {
            return;
        }

        Optional<SummaryPanel> summaryPanelOptional =
                Optional.ofNullable(mSummaryPanelPresenter.getSummaryPanel());
        // Reuses an open panel by switching it to its progress state instead of creating a second
        // one.
        if (summaryPanelOptional.isPresent()) {
            summaryPanelOptional.get().showProgressBar();
        } else {
            SummaryPanel summaryPanel = new SummaryPanel();
            Bundle arguments = new Bundle();
            arguments.putSerializable(
                    "summary_panel_state", SummaryPanel.SummaryPanelState.PROGRESS_BAR);
            summaryPanel.setArguments(arguments);
            // showNow commits the panel synchronously, unlike the show call used for the first-run
            // panel.
            summaryPanel.showNow(mSummaryPanelPresenter.mFragmentManager, "SummaryPanel");
        }

        // Every callback and extraction call below carries this id so its result can be matched to
        // this request.
        int requestId = getNextRequestId();
        SummarizationDriver$Callback callback =
                new SummarizationDriver$Callback() {
                    @Override
                    public void onSummarizationRequestSuccess(int requestId, String summary) {
                        // The success path posts to the UI thread first and compares ids there.
                        ThreadUtils.runOnUiThread(
                                () -> {
                                    // Results for a request superseded by a newer request, a page
                                    // change or a timeout are dropped.
                                    if (requestId != mCurrentRequestId) {
                                        Log.e(TAG, "Ignoring summarization result for stale request");
                                        return;
                                    }
                                    // Bumping the id after success makes the pending timeout find
                                    // a different id and do nothing.
                                    getNextRequestId();
                                    mCachedSummary = summary;
                                    mSummaryPanelPresenter.onSummarizationRequestSuccess(summary);
                                });
                    }

                    @Override
                    public void onSummarizationRequestError(int requestId, int summarizationError) {
                        // The error path compares ids before posting and records stale failures in
                        // a histogram.
                        if (requestId != mCurrentRequestId) {
                            Log.e(TAG, "Ignoring summarization failure for stale request");
                            RecordHistogram.recordBooleanHistogram(
                                    "Summarizer.IgnoredStaleRequest", true);
                            return;
                        }

                        Log.e(TAG, "Summarization request failed");
                        ThreadUtils.runOnUiThread(
                                () -> {
                                    // Bumping the id stops the pending timeout from reporting a
                                    // second error for the same request.
                                    getNextRequestId();
                                    mSummaryPanelPresenter.onSummarizationRequestError(
                                            summarizationError);
                                });
                    }
                };
        String pageUrl = webContents.getVisibleUrl().getSpec();
        RenderFrameHost mainFrame = webContents.getMainFrame();
        // With no live main frame, the failure is reported through the same callback and request
        // id instead of running the script.
        if (mainFrame != null && mainFrame.isRenderFrameLive()) {
            long extractionStartTimeNanos = System.nanoTime();
            // Extract the page body without media, scripts, navigation and form controls
            mainFrame.executeJavaScriptInIsolatedWorld(
                    "(function() {  body = document.body.cloneNode(true);  const tagsToRemove = ['audio', 'button', 'canvas', 'img', 'input',                         'nav', 'noscript', 'picture', 'script',                         'select', 'style', 'svg', 'textarea', 'video'];  tagsToRemove.forEach(tag => {    body.querySelectorAll(tag).forEach(el => el.remove());  });  return body.outerHTML;})();",
                    new SummarizationDriver$ContentExtractionCallback(
                            mSummarizationDriver,
                            extractionStartTimeNanos,
                            callback,
                            requestId,
                            pageUrl));
        } else {
            SummarizationDriver.onContentExtractionError(callback, requestId, pageUrl);
        }

        // If the request times out, mark it as an error
        int requestIdForTimeout = mCurrentRequestId;
        ThreadUtils.postOnUiThreadDelayed(
                () -> {
                    if (requestIdForTimeout == mCurrentRequestId) {
                        getNextRequestId();
                        Log.e(TAG, "Summarization request timed out");
                        // Reports code 9 through the same presenter error path as a failed
                        // request, after bumping the id so any late result is dropped.
                        mSummaryPanelPresenter.onSummarizationRequestError(9);
                    }
                },
                SUMMARIZATION_REQUEST_TIMEOUT_MS);

        // Marks the page so the next page change records its engagement time.
        mDidRequestSummaryForCurrentPage = true;
        // Time from the start of page engagement to this request, in milliseconds; skipped until a
        // page change has set the start time.
        if (mPageEngagementStartTimeNanos != 0L) {
            RecordHistogram.recordTimesHistogram(
                    (System.nanoTime() - mPageEngagementStartTimeNanos) / 1000000,
                    "Summarizer.TimeToRequestFromPageEngagementStart");
        }
    }
}
