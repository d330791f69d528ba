/*
 * Runs one allowlisted site in a custom-tab-style browser window and checks during startup whether
 * the launching intent may open it. initializeStartupMetrics creates the stopwatch and metric
 * reporter and validates the intent's site host, first against a remote allowlist and then against
 * a local resource array. It rewrites the intent's webapp extras and records the result in
 * mIsIntentValid, which isStartedUpCorrectly later reports and returns. preInflationStartup and
 * postInflationStartup build the presenter, tab observers and custom toolbar, and they read the
 * reporter and stopwatch, so initializeStartupMetrics must have run first. onDestroyInternal
 * clears the links between the activity, presenter, gatekeeper and page-load observer.
 */
package com.amazon.slate.silo;

import J.N;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.UserManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreSelector;
import com.amazon.slate.actions.NavigateBackAction;
import com.amazon.slate.actions.NavigateForwardAction;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.settings.SlateSettingsActivity;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettings;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;

import gen.base_module.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.chromium.base.Callback;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.page_load_metrics.PageLoadMetrics;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.webapps.WebappActivity;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.chromium.url.GURL;

/** Provides functionality for browsing the Silk Silo. */
public class SlateSiloActivity extends WebappActivity implements SiloView {
    /**
     * Built in the constructor with this activity as both its resource context and its transition
     * delegate; isOnDeviceSiloSiteAllowed also stores the last parsed site on it.
     */
    public final SiloSiteGatekeeper mSiloSiteGatekeeper;

    /**
     * Prefix-scoped reporter created in initializeStartupMetrics and shared with
     * mSiloMetricReporter.
     */
    public MetricReporter mHistogramMetricReporter;
    /**
     * Created in preInflationStartup; menu handling, the start-over button and the settings dialog
     * read its site and reporter, and onDestroyInternal sets it to null.
     */
    public SiloPresenter mSiloPresenter;
    public SiloMetricReporter mSiloMetricReporter;
    /**
     * Set once the tab model selector is available; onDestroyInternal detaches it from
     * PageLoadMetrics only if it is still attached.
     */
    public SiloColdStartLatencyMetrics mSiloPageLoadMetrics;

    /**
     * Start point for the OnCreateToFirstTabLoaded and OnCreateToIntentHandled timings, taken from
     * uptimeMillis so wall-clock changes do not skew them.
     */
    public SiloMetricReporter$Stopwatch mStopWatchSinceOnCreate;
    /**
     * Assigned only when the gatekeeper still has its retriever and delegate; if validation is
     * skipped it keeps its default false and startup is reported as failed.
     */
    public boolean mIsIntentValid;

    /**
     * Kept as a field so removeObserver gets the same instance that addObserver registered; a
     * second method reference would be a different object.
     */
    private final Callback<TabModelSelectorBase> mTabModelSelectorObserver =
            this::onTabModelSelectorAvailable;

    /**
     * Wires the gatekeeper by hand: the retriever's context is this activity, whose Resources
     * supply the local allowlist later.
     */
    public SlateSiloActivity() {
        StringResourcesAllowedSiloSitesRetriever allowedSiloSitesRetriever =
                new StringResourcesAllowedSiloSitesRetriever();
        allowedSiloSitesRetriever.mContext = this;
        TabletSettingsConfigManager tabletSettingsConfigManager =
                TabletSettingsConfigManager.getInstance();

        SiloSiteGatekeeper siloSiteGatekeeper = new SiloSiteGatekeeper();
        siloSiteGatekeeper.mAllowedSiloSitesRetriever = allowedSiloSitesRetriever;
        siloSiteGatekeeper.mSilkTransitionDelegate = this;
        siloSiteGatekeeper.mTabletSettingsConfigManager = tabletSettingsConfigManager;
        mSiloSiteGatekeeper = siloSiteGatekeeper;
    }

    @Override
    public void finishNativeInitialization() {
        // Privacy opt-out sync and the metrics notification run only after the base class has
        // finished native setup.
        super.finishNativeInitialization();
        SlatePrivacyOptOutSettings.sync();
        Metrics.notifyNativeLibrariesInitialized();
    }

    @Override
    public boolean handleBackPressed() {
        // The back key is always consumed and routed through NavigateBackAction, so the base
        // class's own back handling never runs here.
        new NavigateBackAction(this).run();
        return true;
    }

    @Override
    public void initializeStartupMetrics() {
        mStopWatchSinceOnCreate = new SiloMetricReporter$Stopwatch(SystemClock.uptimeMillis());
        mHistogramMetricReporter = MetricReporter.withPrefixes("SilkSilo");
        // The site parsed here may be null; the reporter is built either way.
        mSiloMetricReporter =
                new SiloMetricReporter(
                        SiloSite.createFrom(getIntent()), mHistogramMetricReporter);
        mTabModelSelectorSupplier.addObserver(mTabModelSelectorObserver, 3);
        Intent intent = getIntent();

        // The delegate is this activity until onDestroyInternal clears it, and the null checks
        // then skip validation entirely.
        SlateSiloActivity silkTransitionDelegate = mSiloSiteGatekeeper.mSilkTransitionDelegate;
        if (mSiloSiteGatekeeper.mAllowedSiloSitesRetriever != null
                && silkTransitionDelegate != null) {
            // The check also stores the parsed site on the gatekeeper, and it returns false when
            // that site is null, so mSiloSite is non-null in this branch.
            if (isOnDeviceSiloSiteAllowed(intent)) {
                // Both the webapp id and webapp url extras are overwritten with the validated silo
                // URL.
                intent.putExtra(
                        "org.chromium.chrome.browser.webapp_id",
                        mSiloSiteGatekeeper.mSiloSite.mUrl);
                intent.putExtra(
                        "org.chromium.chrome.browser.webapp_url",
                        mSiloSiteGatekeeper.mSiloSite.mUrl);
                silkTransitionDelegate.mSiloMetricReporter.emitCount("ValidateIntent.Success");
                silkTransitionDelegate.mIsIntentValid = true;
            } else {
                silkTransitionDelegate.mSiloMetricReporter.emitCount("ValidateIntent.Failure");
                silkTransitionDelegate.mIsIntentValid = false;
            }
        }

        // The extras were changed on the same Intent object that getIntent returned; setIntent
        // re-stores it as the current intent.
        setIntent(intent);
    }

    private void onTabModelSelectorAvailable(TabModelSelectorBase tabModelSelector) {
        // One-shot: the observer removes itself before doing any work, so later notifications do
        // nothing.
        mTabModelSelectorSupplier.removeObserver(mTabModelSelectorObserver);
        SiloColdStartLatencyMetrics siloPageLoadMetrics =
                new SiloColdStartLatencyMetrics(mSiloMetricReporter, mStopWatchSinceOnCreate);
        mSiloPageLoadMetrics = siloPageLoadMetrics;
        if (!siloPageLoadMetrics.mHasReachedFirstContentfulPaint
                && !siloPageLoadMetrics.mIsAttached) {
            siloPageLoadMetrics.mIsAttached = true;
            PageLoadMetrics.addObserver(siloPageLoadMetrics, true);
            // Example: stopwatch started at uptime 1000 and the selector arrives at 1450, so 450
            // ms is emitted under both the plain name and the silo-suffixed name.
            double elapsedTimeMs =
                    SystemClock.uptimeMillis() - mStopWatchSinceOnCreate.mStartTimeInMs;
            MetricReporter histogramMetricReporter =
                    mSiloMetricReporter.mHistogramMetricReporter;
            histogramMetricReporter.emitTimedMetric(
                    (long) elapsedTimeMs, "OnCreateToFirstTabLoaded");
            histogramMetricReporter.emitTimedMetric(
                    (long) elapsedTimeMs,
                    mSiloMetricReporter.createMetricNameWithSiloSuffix("OnCreateToFirstTabLoaded"));
        }
    }

    /**
     * Checks the silo site of the passed intent against the remote and the local allowlist.
     *
     * @param siloIntent The intent to verify.
     * @return True iff the intent represents a silo site whose host is on one of the allowlists.
     */
    private boolean isOnDeviceSiloSiteAllowed(Intent siloIntent) {
        // Stored even when null, so a site from an earlier check cannot stay on the gatekeeper.
        SiloSite siloSite = SiloSite.createFrom(siloIntent);
        mSiloSiteGatekeeper.mSiloSite = siloSite;

        if (siloSite == null) {
            return false;
        }

        String host = null;
        // A malformed URL and a URL with an empty host are treated alike: both fail the
        // TextUtils.isEmpty check and are rejected.
        try {
            URL url = new URL(siloSite.mUrl);
            host = url.getHost();
        } catch (MalformedURLException e) {
            host = null;
        }

        if (TextUtils.isEmpty(host)) {
            return false;
        }

        TabletSettingsConfigManager tabletSettingsConfigManager =
                mSiloSiteGatekeeper.mTabletSettingsConfigManager;
        KeyValueStoreManager keyValueStoreManager =
                tabletSettingsConfigManager.mKeyValueStoreManager;
        Set<String> remoteSilosAllowList;
        // Before native init the persisted set is read, with an empty default that matches
        // nothing. After init the set comes from native and is written to both stores, so later
        // pre-native reads see the fresh list.
        if (!tabletSettingsConfigManager.mIsNativeInitialized) {
            remoteSilosAllowList =
                    keyValueStoreManager.readStringSet("silosAllowList", new HashSet<>());
        } else {
            // Take the list from native and mirror it into both key-value stores.
            remoteSilosAllowList = (Set<String>) N.MkSdQ9bL();
            KeyValueStoreSelector selector = keyValueStoreManager.mSelector;
            selector.getPrimaryStore().writeStringSet(remoteSilosAllowList);
            selector.getShadowStore().writeStringSet(remoteSilosAllowList);
        }

        // The first remote entry accepted by SiloSiteGatekeeper.isExactDomainOrSubdomain ends the
        // search with a Hit record; the local list is then never read.
        for (String allowedDomain : remoteSilosAllowList) {
            if (SiloSiteGatekeeper.isExactDomainOrSubdomain(allowedDomain, host)) {
                RecordHistogram.recordBooleanHistogram(
                        "SilkSilo.RemoteConfigAllowlist.Hit", true);
                return true;
            }
        }
        // Recorded once per call, only after every remote entry failed; the local resource list is
        // the fallback.
        RecordHistogram.recordBooleanHistogram("SilkSilo.RemoteConfigAllowlist.Miss", true);

        // The context becomes null in onDestroyInternal; an empty array is used then, so every
        // host misses locally.
        SlateSiloActivity context = mSiloSiteGatekeeper.mAllowedSiloSitesRetriever.mContext;
        Resources resources = context == null ? null : context.getResources();
        String[] localSilosAllowList =
                resources == null
                        ? new String[0]
                        : resources.getStringArray(R.array.silos_allow_list);
        for (String allowedSiloDomain : localSilosAllowList) {
            if (SiloSiteGatekeeper.isExactDomainOrSubdomain(allowedSiloDomain, host)) {
                RecordHistogram.recordBooleanHistogram("SilkSilo.LocalAllowlist.Hit", true);
                return true;
            }
        }
        RecordHistogram.recordBooleanHistogram("SilkSilo.LocalAllowlist.Miss", true);
        return false;
    }

    /** Reports and returns whether the intent was validated during startup. */
    @Override
    public boolean isStartedUpCorrectly(Intent intent) {
        // Returns the flag set in initializeStartupMetrics; the intent argument is not read.
        boolean canContinueStartup = mIsIntentValid;
        // Emits either StartUp.Success or StartUp.Failure, depending on the flag.
        mSiloMetricReporter.emitCount("StartUp" + (mIsIntentValid ? ".Success" : ".Failure"));
        return canContinueStartup;
    }

    @Override
    public boolean isCustomTab() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.silo_overflow_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Tab currentTab = mActivityTabProvider.get();
        // With no current tab, back and forward keep their inflated enabled state.
        if (currentTab == null) {
            return true;
        }
        final MenuItem back = menu.findItem(R.id.back);
        if (back != null) {
            // Back and forward are enabled only when the current tab's history allows that step.
            back.setEnabled(currentTab.canGoBack());
        }
        final MenuItem forward = menu.findItem(R.id.forward);
        if (forward != null) {
            forward.setEnabled(currentTab.canGoForward());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The reporter comes from the presenter, which preInflationStartup creates, so menu
        // handling depends on that step having run.
        SiloMetricReporter siloMetricReporter = mSiloPresenter.mSiloMetricReporter;
        if (R.id.reload == itemId) {
            Tab currentTab = mActivityTabProvider.get();
            if (currentTab != null) {
                currentTab.reload();
            }
            // The count is emitted even when there is no tab to reload.
            siloMetricReporter.emitCount("Tap.Reload");
        } else if (R.id.forward == itemId) {
            new NavigateForwardAction(this).run();
            siloMetricReporter.emitCount("Tap.Forward");
        } else if (R.id.back == itemId) {
            new NavigateBackAction(this).run();
            siloMetricReporter.emitCount("Tap.Back");
        } else if (R.id.open_in_silk == itemId) {
            // Opens the current page in a generic ACTION_VIEW intent; with no tab or URL nothing
            // is launched, but the tap is still counted.
            String currentUrl = null;
            Tab currentTab = mActivityTabProvider.get();
            if (currentTab != null) {
                GURL url = currentTab.getUrl();
                if (url != null) {
                    currentUrl = url.getSpec();
                }
            }
            if (currentUrl != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(currentUrl));
                startActivity(intent);
            }
            siloMetricReporter.emitCount("Tap.OpenedInSilk");
        } else if (R.id.open_silk_settings == itemId) {
            // The host comes from the presenter's site URL; a malformed URL leaves it null, and
            // null is passed into the message format.
            String host = null;
            try {
                host = new URL(mSiloPresenter.mSiloSite.mUrl).getHost();
            } catch (MalformedURLException e) {
                // The host stays null.
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.silo_dialog_title);
            // Html.fromHtml renders markup from the formatted string resource into the dialog
            // message.
            Spanned message = Html.fromHtml(getString(R.string.silo_dialog_message, host));
            builder.setMessage(message);
            // A null listener makes the close button only dismiss the dialog.
            builder.setNegativeButton(R.string.silo_dialog_button_to_close, null);
            builder.setPositiveButton(
                    R.string.silo_dialog_button_to_settings,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the settings button counts ContinueToSettings; Tap.OpenSettings
                            // below counts the opening of the dialog.
                            mSiloPresenter.mSiloMetricReporter.emitCount(
                                    "Tap.ContinueToSettings");
                            Intent intent =
                                    new Intent(
                                            SlateSiloActivity.this, SlateSettingsActivity.class);
                            startActivity(intent);
                        }
                    });
            builder.create().show();
            siloMetricReporter.emitCount("Tap.OpenSettings");
        } else {
            // Unknown item ids return false so other handlers can process them.
            return false;
        }
        return true;
    }

    @Override
    public void onResumeWithNative() {
        // Runs on every resume, so a restriction set while the activity is in the background takes
        // effect on the next resume.
        super.onResumeWithNative();

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String siloIdentifier = intent.getStringExtra("identifier");

        // The parental-control check applies only to the "mshopv2" identifier; any other or
        // missing identifier returns at once.
        if (!"mshopv2".equals(siloIdentifier)) {
            return;
        }

        UserManager userManager = (UserManager) getSystemService(Context.USER_SERVICE);
        boolean mshopRestricted = false;
        if (userManager != null) {
            // Reads the restrictions bundle for the "com.amazon.cloud9" package; a missing
            // service, bundle or key counts as not blocked.
            Bundle restrictions = userManager.getApplicationRestrictions("com.amazon.cloud9");
            if (restrictions != null) {
                mshopRestricted = restrictions.getBoolean(("MSHOP_BLOCKED"), false);
            }
        }

        if (!mshopRestricted) {
            return;
        }

        RecordHistogram.recordCount100Histogram(
                1, "SilkSilo.BlockedByParentalControls.mshopv2");
        // A blocked session is recorded and then the whole task is finished and removed, not just
        // this activity.
        finishAndRemoveTask();
    }

    @Override
    public void preInflationStartup() {
        this.performPreInflationStartup();
        // The presenter receives the reporter built in initializeStartupMetrics, so that method
        // must have run before this one.
        SiloPresenter siloPresenter = new SiloPresenter();
        siloPresenter.mSiloView = this;
        siloPresenter.mSiloMetricReporter = mSiloMetricReporter;
        mSiloPresenter = siloPresenter;
        mActivityTabProvider.addObserver(
                new Callback<Tab>() {
                    @Override
                    public void onResult(Tab tab) {
                        // Each tab the provider reports gets its own page-metrics observer with a
                        // fresh session-time tracker; null tabs are ignored.
                        if (tab != null) {
                            tab.addObserver(
                                    new SiloPageMetricsTabObserver(
                                            mSiloMetricReporter,
                                            new SiloMetricReporter$SessionTimeTracker()));
                        }
                    }
                },
                3);
    }

    @Override
    public void postInflationStartup() {
        super.postInflationStartup();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The custom view fills the action bar in both dimensions.
            ActionBar.LayoutParams layoutParams =
                    new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT,
                            ActionBar.LayoutParams.MATCH_PARENT);
            View customActionBarView =
                    getLayoutInflater().inflate(R.layout.silo_toolbar_custom_view, null);
            @Nullable
            AppCompatImageButton startOverCustomActionBarView =
                    customActionBarView.findViewById(R.id.home_button);
            // The custom view is installed only if the layout has a home button; otherwise the
            // default action bar stays, and the later title and description lookups find no custom
            // view.
            if (startOverCustomActionBarView != null) {
                startOverCustomActionBarView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Start over reloads the silo's own URL as a link transition in
                                // the current tab; the tap is counted even without a tab.
                                String siloUrl = mSiloPresenter.mSiloSite.mUrl;
                                Tab currentTab = mActivityTabProvider.get();
                                if (currentTab != null) {
                                    currentTab.loadUrl(new LoadUrlParams(siloUrl, PageTransition.LINK));
                                }
                                mSiloPresenter.mSiloMetricReporter.emitCount("Tap.StartOver");
                            }
                        });
                actionBar.setCustomView(customActionBarView, layoutParams);
                actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                actionBar.setDisplayOptions(
                        ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }

        // Parsed from the current intent, whose webapp extras initializeStartupMetrics has already
        // rewritten.
        SiloSite siloSite = SiloSite.createFrom(getIntent());
        mSiloPresenter.mSiloSite = siloSite;
        if (siloSite != null) {
            String title = siloSite.mTitle;
            // The site title becomes the task description and the toolbar title when the custom
            // view has a title field.
            setTaskDescription(new ActivityManager.TaskDescription(title));

            ActionBar titleActionBar = getSupportActionBar();
            View titleActionBarView =
                    titleActionBar == null ? null : titleActionBar.getCustomView();
            if (titleActionBarView != null) {
                TextView actionBarTitleView = titleActionBarView.findViewById(R.id.title);
                if (actionBarTitleView != null) {
                    actionBarTitleView.setText(title);
                }
            }

            Resources resources = getResources();
            String startOverBaseContentDescription =
                    resources == null
                            ? null
                            : resources.getString(R.string.start_over_content_description);
            String host = null;
            try {
                host = new URL(mSiloPresenter.mSiloSite.mUrl).getHost();
            } catch (MalformedURLException e) {
                // The host stays null.
            }
            String startOverContentDescription =
                    startOverBaseContentDescription
                            .replace("{DOMAIN_NAME}", host == null ? "" : host)
                            .trim();

            @Nullable ActionBar customActionBar = getSupportActionBar();
            @Nullable
            View customActionBarView =
                    customActionBar == null ? null : customActionBar.getCustomView();
            if (customActionBarView != null) {
                @Nullable
                AppCompatImageButton startOverButton =
                        customActionBarView.findViewById(R.id.home_button);
                if (startOverButton != null) {
                    startOverButton.setContentDescription(startOverContentDescription);
                }
            }
            mSiloPresenter.mSiloMetricReporter.emitCount("OnPreInflate");
        }

        // Measured from the same stopwatch as the first-tab timing and emitted under both plain
        // and silo-suffixed names.
        double elapsedTimeMs = SystemClock.uptimeMillis() - mStopWatchSinceOnCreate.mStartTimeInMs;
        MetricReporter histogramMetricReporter = mSiloMetricReporter.mHistogramMetricReporter;
        histogramMetricReporter.emitTimedMetric((long) elapsedTimeMs, "OnCreateToIntentHandled");
        histogramMetricReporter.emitTimedMetric(
                (long) elapsedTimeMs,
                mSiloMetricReporter.createMetricNameWithSiloSuffix("OnCreateToIntentHandled"));
    }

    @Override
    public void onDestroyInternal() {
        // Back-references from the presenter and gatekeeper to this activity are cleared so they
        // no longer hold it after destruction.
        super.onDestroyInternal();

        if (mSiloPresenter != null) {
            mSiloPresenter.mSiloView = null;
            mSiloPresenter = null;
        }

        StringResourcesAllowedSiloSitesRetriever allowedSiloSitesRetriever =
                mSiloSiteGatekeeper.mAllowedSiloSitesRetriever;
        if (allowedSiloSitesRetriever != null) {
            allowedSiloSitesRetriever.mContext = null;
            mSiloSiteGatekeeper.mAllowedSiloSitesRetriever = null;
        }
        // With the delegate null, a later initializeStartupMetrics on this instance skips
        // validation and leaves mIsIntentValid unchanged.
        mSiloSiteGatekeeper.mSilkTransitionDelegate = null;

        ActionBar actionBar = getSupportActionBar();
        View actionBarView = actionBar == null ? null : actionBar.getCustomView();
        if (actionBarView != null) {
            AppCompatImageButton startOverButton = actionBarView.findViewById(R.id.home_button);
            if (startOverButton != null) {
                // Removes the start-over listener, which captures this activity through its
                // anonymous class.
                startOverButton.setOnClickListener(null);
            }
        }

        if (mSiloPageLoadMetrics != null) {
            // The attached flag is cleared before removal, and removal happens only when it was
            // set, so the observer is never removed twice.
            if (mSiloPageLoadMetrics.mIsAttached) {
                mSiloPageLoadMetrics.mIsAttached = false;
                PageLoadMetrics.removeObserver(mSiloPageLoadMetrics);
            }
            mSiloPageLoadMetrics = null;
        }
    }
}
