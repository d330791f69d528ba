/*
 * Records Amazon sign-in and checkout flows, tutorial prompts and several page-load counts for a
 * tab, and installs a Slate input-connection factory when the tab attaches to an activity.
 * onPageLoadStarted stores in two boolean fields whether the latest Amazon URL was a checkout
 * entry or a sign-in page. onDidRedirectNavigation reads those fields, so each redirect is judged
 * against the last started Amazon load. Histograms are bucketed by getActivityType, and the search
 * latency is emitted once per intent timestamp.
 */
package com.amazon.slate.browser.tab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.experiments.Experiments;
import com.amazon.fireos.FireOsUtilities;
import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.metrics.SessionMetrics;
import com.amazon.slate.silo.SlateSiloActivity;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;

import java.util.Calendar;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabBrowserControlsConstraintsHelper;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content.browser.input.ImeAdapterImpl;
import org.chromium.content.browser.input.SlateThreadedInputConnectionFactory;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.content_public.browser.WebContents;
import org.chromium.content_public.browser.WebContentsAccessibility;
import org.chromium.ui.accessibility.AccessibilityState;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public final class SlateCustomAndRegularTabObserver extends EmptyTabObserver {
    private static final Calendar sCalendar = Calendar.getInstance();
    /**
     * Set in onPageLoadStarted for each Amazon URL and read in onDidRedirectNavigation; non-Amazon
     * loads leave both flags as they were.
     */
    public boolean mIsLastNavigationAmazonCheckoutEntry;
    public boolean mIsLastNavigationAmazonSignInPage;

    public final MetricReporter mUSearchWebViewMetricReporter;

    public SlateCustomAndRegularTabObserver() {
        mUSearchWebViewMetricReporter =
                MetricReporter.withPrefixes("USearchWebViewSilkSearch");
    }

    // Activity types: 1 = other, 2 = Silk, 3 = Silo.
    public static int getActivityType(Tab tab) {
        // The tab must be a SlateTab because of the cast. An absent activity makes both checks
        // false, which gives type 1.
        Optional<android.app.Activity> slateActivity = ((SlateTab) tab).getOptionalActivity();
        boolean isSlate =
                slateActivity.map(activity -> activity instanceof SlateActivity).orElse(false);
        if (isSlate) {
            return 2;
        }
        boolean isSilo =
                slateActivity.map(activity -> activity instanceof SlateSiloActivity).orElse(false);
        return isSilo ? 3 : 1;
    }

    public static boolean isAmazonUrl(String url) {
        return url != null && url.toLowerCase(java.util.Locale.getDefault())
                .contains("://www.amazon");
    }

    // ============================== TabObserver ==============================
    @Override
    public void onActivityAttachmentChanged(TabImpl tab, WindowAndroid window) {
        // Without web contents, or without an attached activity, nothing is configured.
        WebContents webContents = tab.getWebContents();
        if (webContents != null) {
            ((SlateTab) tab)
                    .getOptionalActivity()
                    .ifPresent(
                            activity -> {
                                boolean off_the_record =
                                        ((SlateTab) tab).getProfile().isOffTheRecord();
                                // The factory is built from the activity, whether the tab's
                                // profile is off the record, and the Fire OS version. It is then
                                // assigned to the IME adapter of these web contents, replacing its
                                // previous factory.
                                SlateThreadedInputConnectionFactory icf =
                                        new SlateThreadedInputConnectionFactory(
                                                activity,
                                                off_the_record,
                                                FireOsUtilities.getFireOsVersion());
                                ImeAdapterImpl imeAdapter = ImeAdapterImpl.fromWebContents(webContents);
                                imeAdapter.mInputConnectionFactory = icf;
                            });
        }
    }

    @Override
    public void onClosingStateChanged(TabImpl tab, boolean closing) {
        // One close is counted only when a tab enters the closing state while showing the start
        // page; a false closing value records nothing.
        if (closing && SlateUrlConstants.isStartPageUrl(tab.getUrl().getSpec())) {
            NativeMetrics metrics = Metrics.newInstance("UserBehavior");
            metrics.addCount("CloseTabWithActiveStartPage", 1.0, Unit.NONE);
            metrics.close();
        }
    }

    @Override
    public void onDidFinishNavigationInPrimaryMainFrame(Tab tab, NavigationHandle navigation) {
        if (Experiments.isTreatment("USearchWebviewFeature", "On")) {
            // Unwrap the Activity from the context of the tab
            Activity activity = SlateContextUtilities.unwrapActivityFromContext(tab.getContext());
            DCheck.isNotNull(activity);
            if (activity != null) {
                // Get the intent from the activity
                Intent intent = activity.getIntent();
                // Only intents carrying the trigger timestamp are measured, and the removal below
                // limits this to once per timestamp.
                if (intent != null && intent.hasExtra("searchActivity_trigger_timeStamp")) {
                    // Calculate the time interval between the search trigger time and the current
                    // time
                    long startTimeStamp =
                            TimeUnit.NANOSECONDS.toMillis(System.nanoTime())
                                    - intent.getLongExtra(
                                            "searchActivity_trigger_timeStamp", -1L);
                    mUSearchWebViewMetricReporter.emitTimedMetric(startTimeStamp, "Latency");

                    // Remove the timeStamp so that the same timeStamp isn't used when new tabs
                    // finish navigation
                    intent.removeExtra("searchActivity_trigger_timeStamp");
                }
            }
        }
    }

    // Histogram buckets are the activity type minus one, with three buckets in all.
    @Override
    public void onDidRedirectNavigation(Tab tab, NavigationHandle navigationHandle) {
        GURL url = navigationHandle.getUrl();
        if (isAmazonUrl(url.getSpec())) {
            String path = url.getPath();
            int activityType = getActivityType(tab);
            // A redirect into a checkout entry path after a load that started on a sign-in page
            // counts as a completed sign-in. A redirect to a sign-in path after a checkout entry
            // load counts as a sign-in request. Example: a Silk activity, type 2, records bucket
            // 1.
            if (mIsLastNavigationAmazonSignInPage && path.startsWith("/checkout/entry")) {
                RecordHistogram.recordExactLinearHistogram(
                        activityType - 1,
                        3,
                        "AmazonSignInCompleted.RedirectedToCheckout");
            } else if (path.startsWith("/ap/signin") && mIsLastNavigationAmazonCheckoutEntry) {
                RecordHistogram.recordExactLinearHistogram(
                        activityType - 1,
                        3,
                        "AmazonSignInRequested.RedirectedFromCheckout");
            }
        }
    }

    @Override
    public void onPageLoadFinished(TabImpl tab, GURL url) {
        TutorialRegister instance = TutorialRegister.getInstance();
        // The forward-button tutorial is considered only for visible tabs that can go forward. The
        // tab's browser-controls constraints are updated only when the tutorial is actually shown.
        if (tab.canGoForward() && !tab.mIsHidden) {
            if (instance.showDelayedIfPossible(tab.getContext(), Tutorial.FORWARD_BUTTON)) {
                TabBrowserControlsConstraintsHelper.update(1, tab, false);
            }
        }

        if (isAmazonUrl(url.getSpec())) {
            // Each Amazon page load is counted under its treatment name: treatment "B" gives
            // "AmazonLoadGroup.B", while a null or empty treatment falls back to GroupDefault.
            String group = Experiments.getTreatment("AmazonLoadGroup", null);
            NativeMetrics metrics = Metrics.newInstance("AmazonLoadGroup");
            if (group != null && !group.isEmpty()) {
                metrics.addCount("AmazonLoadGroup." + group, 1.0, Unit.NONE);
            } else {
                metrics.addCount("AmazonLoadGroup.GroupDefault", 1.0, Unit.NONE);
            }
            metrics.close();

            // A path containing the thank-you handler segment counts one placed order. Type 3
            // activities get ".Silo", and every other type gets ".Silk".
            if (url.getPath().contains("gp/buy/thankyou/handlers/")) {
                RecordHistogram.recordCount100Histogram(
                        1,
                        "AmazonOrderPlaced"
                                + (getActivityType(tab) == 3
                                        ? ".Silo"
                                        : ".Silk"));
            }
        }
        if (DarkModeUtils.isDarkModeUXRunning()) {
            RecordHistogram.recordCount100Histogram(1, "DarkModeUx.PageLoad");
        }
        WebContents webContents = tab.getWebContents();
        // An accessibility page load is counted only when web contents exist, have an
        // accessibility object and touch exploration is on.
        if (webContents != null
                && WebContentsAccessibility.fromWebContents(webContents) != null
                && AccessibilityState.isTouchExplorationEnabled()) {
            RecordHistogram.recordCount100Histogram(1, "Accessibility.PageLoad");
        }
    }

    @Override
    public void onPageLoadStarted(TabImpl tab, GURL url) {
        // The returned instance is not used. The call comes before any URL check, so it runs on
        // every load start, including null URLs.
        SessionMetrics.getInstance();

        // Null or empty URLs skip all tracking and leave the Amazon flags unchanged.
        if (url != null && !TextUtils.isEmpty(url.getSpec())) {
            Uri uri = Uri.parse(url.getSpec());
            String utmSource = SlateUrlUtilities.getQueryParameter(uri, "utm_source");
            // The utm_source value must equal "chatgpt.com" exactly, so a differently cased value
            // or a missing parameter is not counted.
            if ("chatgpt.com".equals(utmSource)) {
                RecordHistogram.recordExactLinearHistogram(
                        getActivityType(tab) - 1,
                        3,
                        "ChatGPTShoppingLinkClick");
            }
            if (isAmazonUrl(url.getSpec())) {
                // Both flags are overwritten on every Amazon load: "/checkout/entry" sets checkout
                // true and sign-in false, and a later non-Amazon load keeps them as they are.
                mIsLastNavigationAmazonCheckoutEntry = url.getPath().startsWith("/checkout/entry");
                mIsLastNavigationAmazonSignInPage = url.getPath().startsWith("/ap/signin");
            }
            // This counts only when the current URL is itself an Amazon sign-in page.
            if (isAmazonUrl(url.getSpec()) && mIsLastNavigationAmazonSignInPage) {
                RecordHistogram.recordExactLinearHistogram(
                        getActivityType(tab) - 1,
                        3,
                        "AmazonSignInRequested");
            }
        }
    }
}
