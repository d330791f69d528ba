/*
 * Builds a shared tutorials controller and a domain allowlist the first time any instance is
 * constructed, then reacts to tab events for the left panel. onShown locks or unlocks both drawers
 * depending on whether the panel has a recommendations controller, then either starts a
 * recommendations search or shows the panel's loading state, depending on page progress.
 * didFirstVisuallyNonEmptyPaint also starts the search, then filters the page by incognito state,
 * experiment and personalization settings, URL depth and an allowlisted host. For pages that pass,
 * it tries the More Like This tutorial and otherwise falls back to a notification toast. The
 * static controller and allowlist are shared by every instance, and the allowlist reader is read
 * only once.
 */
package com.amazon.slate.suggested_search;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.HomeTabPreferences;
import com.amazon.slate.sidepanel.LeftPanel;
import com.amazon.slate.sidepanel.LeftPanelRecommendationsController;
import com.amazon.slate.sidepanel.MoreLikeThisExperimentPolicy;
import com.amazon.slate.sidepanel.MoreLikeThisTutorialsController;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;
import com.amazon.slate.utils.DCheckWrapper;

import gen.base_module.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.ui.base.WindowAndroid;

/**
 * A TabObserver that observes events on a Tab and, through {@link
 * MoreLikeThisTutorialsController}, shows the user that MLT is ready to be discovered on
 * the Left Panel.
 */
public final class MoreLikeThisTabObserver extends EmptyTabObserver {
    /**
     * Holds the shared static controller instance, so every observer reads the same policy,
     * tutorial, metric reporter and key-value store.
     */
    public final MoreLikeThisTutorialsController mMoreLikeThisTutorialsController;
    public final DCheckWrapper mDCheckWrapper;

    /**
     * The first construction builds the allowlist and the controller and stores them in static
     * fields; later constructions only pick up the existing instance.
     */
    public MoreLikeThisTabObserver(Context context, DCheckWrapper dCheckWrapper) {
        if (MoreLikeThisTutorialsController.sInstance == null) {
            if (MoreLikeThisTutorialsController.sSiteFirstRunAllowList == null) {
                // The lock plus the inner null check make sure concurrent constructors create only
                // one allowlist, and every thread then copies that same object.
                synchronized (SiteFirstRunAllowList.INSTANCE_LOCK) {
                    if (SiteFirstRunAllowList.sAllowlistManager == null) {
                        Context appContext = context.getApplicationContext();
                        SiteFirstRunAllowList allowList = new SiteFirstRunAllowList();
                        try {
                            Resources r = appContext.getResources();
                            // The raw resource is only opened here, not read; the domain lines are
                            // read lazily on the first qualifying paint, which also closes this
                            // reader.
                            allowList.mBuffReader =
                                    new BufferedReader(
                                            new InputStreamReader(
                                                    r.openRawResource(
                                                            SiteFirstRunAllowList
                                                                    .ALLOWLISTED_DOMAINS_RESOURCE),
                                                    StandardCharsets.UTF_8));
                        } catch (Resources.NotFoundException e) {
                            // No resource is found, the BuffReader stays null. Log the error.
                            Log.e("cr_SiteAllowlistManager",
                                    "Failed to load allowlist domains from resource", e);
                        }
                        // Stored even when the resource was missing; the reader then stays null,
                        // the cached domain set ends up empty, and no host ever passes the
                        // allowlist check.
                        SiteFirstRunAllowList.sAllowlistManager = allowList;
                    }
                }
                // Copied into the controller's static field because the paint handler reads the
                // allowlist from there, not from SiteFirstRunAllowList.
                MoreLikeThisTutorialsController.sSiteFirstRunAllowList =
                        SiteFirstRunAllowList.sAllowlistManager;
            }
            // Created once with the experiment policy singleton, the More Like This tutorial and
            // metrics prefixed with "MoreLikeThisTutorials".
            MoreLikeThisTutorialsController.sInstance =
                    new MoreLikeThisTutorialsController(
                            MoreLikeThisTutorialsController.sSiteFirstRunAllowList,
                            MoreLikeThisExperimentPolicy.getInstance(),
                            Tutorial.MORE_LIKE_THIS,
                            new DCheckWrapper(),
                            MetricReporter.withPrefixes("MoreLikeThisTutorials"));
        }
        mMoreLikeThisTutorialsController = MoreLikeThisTutorialsController.sInstance;
        mDCheckWrapper = dCheckWrapper;
    }

    @Override
    public void onShown(TabImpl tab, int type) {
        // If the Left Panel is in the un-intialized state, lock the drawer till we know whether
        // Recommendations Panel is enabled or not. Otherwise, unlock the drawer if we know
        // Recommendations Panel is enabled for the current WebPage.
        SlateActivity activity =
                SlateContextUtilities.unwrapSlateActivityFromContext(tab.getContext());
        // The debug check flags a missing activity, and the return below keeps release builds from
        // dereferencing it.
        DCheck.isNotNull(activity, "Activity is null in MoreLikeThisTabObserver");
        if (activity == null) {
            return;
        }
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            LeftPanel panel = (LeftPanel) activity.findViewById(R.id.left_panel);
            if (panel != null) {
                if (panel.mRecommendationsController != null) {
                    drawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
                    drawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
                } else {
                    // Without a recommendations controller both drawers are locked closed, so the
                    // user cannot swipe open a panel that has nothing to show.
                    drawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.LEFT);
                    drawerLayout.setDrawerLockMode(
                            DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
                }
            }
        }

        // The progress threshold picks the branch: for example, progress 0.05 shows the loading
        // state below, while 0.1 or more starts the search right away.
        if (tab.getProgress() >= 0.1f) {
            LeftPanel panel = (LeftPanel) activity.findViewById(R.id.left_panel);
            if (panel != null
                    && MoreLikeThisExperimentPolicy.getInstance()
                            .isMoreLikeThisExperimentEnabled()) {
                LeftPanelRecommendationsController ctrlr = panel.mRecommendationsController;
                if (ctrlr != null) {
                    ctrlr.initializeSearchController(tab);
                }
            }
        } else {
            LeftPanel panel = (LeftPanel) activity.findViewById(R.id.left_panel);
            if (panel != null) {
                LeftPanelRecommendationsController ctrlr = panel.mRecommendationsController;
                // Skipped while the disclaimer should be shown, which leaves the disclaimer's view
                // as it is.
                if (ctrlr != null && !LeftPanelRecommendationsController.shouldShowDisclaimer()) {
                    // Clearing the adapter drops the previous page's results, and showing the
                    // progress view stands in for them until the search runs.
                    ctrlr.mRecommendationView.setAdapter(null);
                    ctrlr.mNoResultView.setVisibility(View.GONE);
                    ctrlr.mLoadProgressView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Runs after the page first paints content, when the URL is settled enough to decide on the
     * tutorial.
     */
    @Override
    public void didFirstVisuallyNonEmptyPaint(Tab tab) {
        // If the Left Panel is in un-initialized state, initialize it.
        SlateActivity activity =
                SlateContextUtilities.unwrapSlateActivityFromContext(tab.getContext());
        DCheck.isNotNull(activity, "Activity is null in MoreLikeThisTabObserver");
        if (activity == null) {
            return;
        }
        LeftPanel panel = (LeftPanel) activity.findViewById(R.id.left_panel);
        if (panel != null) {
            if (MoreLikeThisExperimentPolicy.getInstance().isMoreLikeThisExperimentEnabled()) {
                LeftPanelRecommendationsController ctrlr = panel.mRecommendationsController;
                if (ctrlr != null) {
                    ctrlr.initializeSearchController(tab);
                }
            }
        }

        final String currentUrl = tab.getUrl().getValidSpecOrEmpty();

        if (!tab.isIncognito()
                && currentUrl != null) {
            MoreLikeThisTutorialsController controller = mMoreLikeThisTutorialsController;
            MetricReporter metricReporter = controller.mMetricReporter;
            Tutorial tutorial = controller.mTutorial;
            // Returns before any allowlist work when the experiment is off or general
            // personalization is turned on in preferences.
            if (!controller.mMoreLikeThisExperimentPolicy.isMoreLikeThisExperimentEnabled()
                    || HomeTabPreferences.isGeneralPersonalizationEnabledByPreference()) {
                return;
            }
            SiteFirstRunAllowList allowList = MoreLikeThisTutorialsController.sSiteFirstRunAllowList;
            BufferedReader buffReader = allowList.mBuffReader;
            if (currentUrl.split("/").length <= 5) {
                return;
            }
            // Reads the allowlisted domains on first use and caches them.
            try {
                // Reads the domains only while the set is null, so the reader is used once and
                // closed in the finally block. If reading fails partway, the set keeps the lines
                // read so far and is never reloaded.
                if (allowList.mAllowlistedDomains == null) {
                    allowList.mAllowlistedDomains = new HashSet<>();
                    if (buffReader != null) {
                        try {
                            String line = buffReader.readLine();
                            while (line != null) {
                                allowList.mAllowlistedDomains.add(line);
                                line = buffReader.readLine();
                            }
                        } finally {
                            buffReader.close();
                        }
                    }
                }
            } catch (IOException e) {
                Log.e("cr_SiteAllowlistManager", "Failed to read allowlist domains");
            }

            try {
                URI siteUri = new URI(currentUrl);
                String host = siteUri.getHost();
                // A URI with no authority part yields a null host, so such pages get no tutorial
                // or toast.
                if (host == null || TextUtils.isEmpty(currentUrl)) {
                    return;
                }
                // Strips the leading prefix matched by the pattern so that the host can match an
                // allowlist line exactly, because HashSet lookup is case-sensitive and matches
                // whole strings only.
                host = SlateUrlUtilities.URL_PREFIX_PATTERN_MORE_LIKE_THIS.matcher(host)
                        .replaceFirst("");
                if (!allowList.mAllowlistedDomains.contains(host)) {
                    return;
                }
            } catch (URISyntaxException e) {
                Log.e("cr_SiteAllowlistManager", "URI syntax Exception", e);
                return;
            }

            LeftPanel leftPanel = (LeftPanel) activity.findViewById(R.id.left_panel);
            if (leftPanel == null || leftPanel.mRecommendationsController == null) {
                return;
            }
            // When the tutorial is eligible and the register accepts it, the method returns after
            // the metric, so the notification toast is not also shown.
            if (tutorial.shouldShow()) {
                View toolbar = activity.findViewById(R.id.toolbar);
                DCheck.isNotNull(toolbar);
                View rootView = toolbar.getRootView();
                DCheck.isNotNull(rootView);
                int jitTextRid;
                // The presence of a keyboard handler selects the wording that mentions the
                // keyboard shortcut; the same string is passed for both text arguments.
                if (activity.mKeyboardHandler != null) {
                    jitTextRid = R.string.more_like_this_jit_text_for_keyboard_shortcut;
                } else {
                    jitTextRid = R.string.more_like_this_jit_text;
                }
                tutorial.setUiInfo(rootView, toolbar, jitTextRid, jitTextRid);
                if (TutorialRegister.getInstance()
                        .showDelayedIfPossible(rootView.getContext(), tutorial)) {
                    metricReporter.emitMetric(1, "jitShown");
                    return;
                }
            }
            // Falls back to a notification toast while the left panel was never opened.
            KeyValueStoreManager keyValueStoreManager = controller.mKeyValueStoreManager;
            // The toast appears only while the stored "LeftPanelOpened" flag is false, which is
            // also the default when the key was never written.
            if (!keyValueStoreManager.readBoolean("LeftPanelOpened", false)) {
                LeftPanel notifyPanel = (LeftPanel) activity.findViewById(R.id.left_panel);
                DCheck.isNotNull(notifyPanel);
                if (notifyPanel != null) {
                    notifyPanel.createRecommendationsNotifyToast();
                    metricReporter.emitMetric(1, "notificationShown");
                }
            }
        }
    }

    /**
     * Nothing depends on window attachment changes here.
     */
    @Override
    public void onActivityAttachmentChanged(TabImpl tab, @Nullable WindowAndroid window) {
        // No op.
    }
}
