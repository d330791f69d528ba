/*
 * Runs a custom tab for an Echo device, adding an inactivity timeout, web content scaling, a
 * launch screen, bookmarking and usage metrics to the shared custom tab base. Intent extras drive
 * most of this: "timeout" creates, updates or tears down the TimeoutManagerClient, "source" picks
 * the count histogram and can hide the close button, and "hideCloseButton" and "hideMenuButton"
 * hide toolbar buttons after inflation. Native initialization registers the activity as a
 * shared-preference listener, so later changes to "echo_dpi_scale" rescale web content through the
 * WebScalingHelper. Touch, key and resume events reset the timeout, and onDestroyInternal releases
 * the listener, bookmark adapter, scaling and timeout client.
 */
package com.amazon.slate.echo.customtabs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import com.amazon.alexa.timeoutclient.TimeoutManagerClient;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.knight.ecs.TimeoutPolicy;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.customtabs.BaseCustomTabActivity;
import com.amazon.slate.echo.SlateEchoActivityCompositorConsumer;
import com.amazon.slate.echo.WebScalingHelper;
import com.amazon.slate.echo.actions.EchoToggleBookmarkAction;
import com.amazon.slate.echo.settings.EchoDPISettings;
import com.amazon.slate.echo.settings.EchoDPISizes;
import com.amazon.slate.fire_tv.metrics.ReferrerActivityIngressMetrics;
import com.amazon.slate.partnerbookmarks.SlatePartnerBookmarksReader;
import com.amazon.slate.shell.launchscreen.LaunchScreenHelper;

import gen.base_module.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.chromium.base.CommandLine;
import org.chromium.base.ContextUtils$Holder;
import org.chromium.base.IntentUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.IntentHandler;
import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.partnercustomizations.PartnerBrowserCustomizations;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.chrome.browser.settings.SettingsIntentUtil;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.ui.appmenu.AppMenuPropertiesDelegate;
import org.chromium.components.browser_ui.util.motion.MotionEventInfo;
import org.chromium.content.browser.input.EchoImeAdapterFactory;
import org.chromium.content.browser.input.ImeAdapterImpl$UserDataFactoryLazyHolder;

public class EchoCustomTabActivity extends BaseCustomTabActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Sources whose tabs always lose the close button in postInflationStartup; they also get their
     * own count histogram.
     */
    public static final Set<String> ECHO_CUSTOM_TABS_SOURCES_NO_CLOSE_BTN =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("WebImages", "RelatedNews")));
    /**
     * Sources that get their own count histogram but keep the close button.
     */
    public static final Set<String> ECHO_CUSTOM_TABS_SOURCES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("OLVAds", "CTBAds")));
    /**
     * Created in finishNativeInitialization; the bookmark menu action only toggles while it is
     * non-null, and onDestroyInternal destroys and clears it.
     */
    public ChromiumBookmarkModelAdapter mBookmarkModel;
    public WebScalingHelper mScalingHelper;
    /**
     * Null whenever the current intent carries no positive timeout, so every reset call checks it
     * first.
     */
    public TimeoutManagerClient mTimeoutClient;
    /**
     * Set during pre-inflation startup and set back to null by the dismiss callback given there,
     * so later users check it before use.
     */
    public LaunchScreenHelper mLaunchScreenHelper;
    /**
     * Refetched for the last used regular profile on each bookmark action and then read for the
     * toggle histogram.
     */
    public BookmarkModel mUpstreamBookmarkModel;

    /**
     * Replaces the process-wide IME adapter factory each time an instance is built, so adapters
     * created afterwards come from the Echo factory.
     */
    public EchoCustomTabActivity() {
        // Use the Echo IME adapter factory.
        ImeAdapterImpl$UserDataFactoryLazyHolder.INSTANCE = new EchoImeAdapterFactory();
    }

    @Override
    public final int getToolbarLayoutId() {
        return R.layout.echo_custom_tabs_toolbar;
    }

    /**
     * A missing extra reads as -1. For example, "timeout"=30 builds a client with
     * TimeoutPolicy(30, 0) the first time and only swaps the policy later. A value of 0, a
     * negative value or no extra destroys any existing client, which turns the timeout off.
     */
    public final void updateTimeoutFromIntent(Intent intent) {
        int timeoutSeconds = IntentUtils.safeGetIntExtra(intent, "timeout", -1);
        if (timeoutSeconds > 0) {
            if (mTimeoutClient == null) {
                mTimeoutClient = new TimeoutManagerClient(this, new TimeoutPolicy(timeoutSeconds, 0));
            } else {
                mTimeoutClient.setTimeout(new TimeoutPolicy(timeoutSeconds, 0));
            }
            RecordHistogram.recordCount100000Histogram(timeoutSeconds, "Echo.CustomTabs.TimeoutSeconds");
        }
        else if (mTimeoutClient != null) {
            mTimeoutClient.onDestroy();
            mTimeoutClient = null;
        }
    }

    /**
     * A missing "source" is looked up as null, which is in neither set, so it counts as Unknown.
     * "OLVAds", for example, records to "Echo.CustomTabs.OLVAds.Count".
     */
    public static void emitCountMetricsForSource(Intent intent) {
        String source = IntentUtils.safeGetStringExtra(intent, "source");

        if (ECHO_CUSTOM_TABS_SOURCES_NO_CLOSE_BTN.contains(source) || ECHO_CUSTOM_TABS_SOURCES.contains(source)) {
            RecordHistogram.recordBooleanHistogram("Echo.CustomTabs." + source + ".Count", true);
        } else {
            RecordHistogram.recordBooleanHistogram("Echo.CustomTabs.Unknown.Count", true);
        }
    }

    @Override
    public final void performPreInflationStartup() {
        super.performPreInflationStartup();
        // The dismiss callback clears the field, and the string is the histogram prefix for
        // dismiss metrics.
        mLaunchScreenHelper =
                LaunchScreenHelper.createLaunchScreenHelperAndShowLaunchScreenIfNeeded(
                        this,
                        () -> mLaunchScreenHelper = null,
                        "Echo.CustomTabs.LaunchScreen.Dismiss.",
                        R.style.LaunchScreenFragmentTheme);
    }

    @Override
    public final void performPostInflationStartup() {
        // The launching intent is counted and its timeout applied before the base post-inflation
        // startup runs.
        Intent intent = getIntent();
        emitCountMetricsForSource(intent);
        updateTimeoutFromIntent(intent);
        super.performPostInflationStartup();
    }

    @Override
    public final void postInflationStartup() {
        super.postInflationStartup();

        // Either the explicit extra or a source from the no-close-button set hides the close
        // button. For example, source "WebImages" hides it even when "hideCloseButton" is false.
        boolean hideCloseButton = IntentUtils.safeGetBooleanExtra(getIntent(),
                "hideCloseButton", false);
        String source =
                IntentUtils.safeGetStringExtra(getIntent(), "source");

        if (hideCloseButton || ECHO_CUSTOM_TABS_SOURCES_NO_CLOSE_BTN.contains(source)) {
            View closeButton = findViewById(R.id.close_button);
            // The DCheck reports a missing view, while the null guard below still skips the call
            // when the view is absent.
            DCheck.isNotNull(closeButton);
            // Hide the close button.
            if (closeButton != null) closeButton.setVisibility(View.GONE);
        }
        boolean hideMenuButton = IntentUtils.safeGetBooleanExtra(getIntent(), "hideMenuButton", false);
        if (hideMenuButton) {
            View menuButton = findViewById(R.id.menu_button);
            DCheck.isNotNull(menuButton);
            // Hide the menu button.
            if (menuButton != null) menuButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void finishNativeInitialization() {
        super.finishNativeInitialization();
        SharedPreferences pref = ContextUtils$Holder.sSharedPreferences;
        // The listener is removed in onDestroyInternal. Only the "echo_dpi_scale" key is acted on.
        pref.registerOnSharedPreferenceChangeListener(this);

        // The callback applies SlateEchoActivityCompositorConsumer to the compositor view holder
        // when one is available, and otherwise only logs, so a resize with no holder does nothing.
        mScalingHelper = new WebScalingHelper(
                getWindowAndroid().getDisplay(),
                getWindowManager().getDefaultDisplay(),
                mLifecycleDispatcher.mActivityState != 3,
                () -> {
                    Optional.ofNullable(mCompositorViewHolderSupplier.get())
                            .ifPresentOrElse(new SlateEchoActivityCompositorConsumer(),
                                    () -> {
                                        DCheck.logException(
                                                "Compositor view holder is null"
                                                + " when trying to "
                                                + "update controls and"
                                                + " web contents sizing");
                                    }
                            );
                });
        mLifecycleDispatcher.register(mScalingHelper);
        // Applies the stored scale once at startup. Later changes arrive through
        // onSharedPreferenceChanged.
        mScalingHelper.updateScaling(EchoDPISizes.fromPrefValue(pref.getString("echo_dpi_scale", null)).getScaling());

        // Read the partner bookmarks.
        Profile profile = ProfileManager.getLastUsedRegularProfile();
        SlatePartnerBookmarksReader partnerBookmarksReader =
                new SlatePartnerBookmarksReader(
                        this, profile, PartnerBrowserCustomizations.getInstance());
        partnerBookmarksReader.onBookmarksRead();

        // Initialize the bookmark model.
        mBookmarkModel = new ChromiumBookmarkModelAdapter();

        Tab tab = getTabModelSelector().getCurrentTab();

        // With no current tab, the method stops here, so neither the launch screen observer nor
        // the referrer metrics are set up.
        if (tab == null) {
            DCheck.logException("Tab is null");
            return;
        }

        // Lets tab events drive the launch screen's dismissal, unless the command-line switch
        // turns auto-dismiss off or the screen is already gone.
        if (mLaunchScreenHelper != null && !CommandLine.getInstance().hasSwitch("disable-ftv-launch-screen-auto-dismiss")) {
            tab.addObserver(mLaunchScreenHelper.getTabObserver());
        }

        // Record the referrer ingress metrics.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        NativeMetrics metrics = Metrics.newInstance("ReferrerActivity");
        String url = IntentHandler.getUrlFromIntent(intent);
        // PageHost and trafficSource are added only for a valid URL with a host. Onsite means the
        // host is in CUSTOM_TABS_ON_SITES.
        if (url != null && URLUtil.isValidUrl(url)) {
            String host = Uri.parse(url).getHost();
            if (host != null) {
                metrics.addProperty("PageHost", host);
                metrics.addProperty("trafficSource",
                        ReferrerActivityIngressMetrics.CUSTOM_TABS_ON_SITES.contains(host) ? "Onsite" : "Offsite");
            }
        }
        // source and campaignId are added even when the extras are missing.
        metrics.addProperty("source", IntentUtils.safeGetStringExtra(intent, "source"));
        metrics.addProperty("campaignId", IntentUtils.safeGetStringExtra(intent, "campaignId"));
        metrics.addProperty("InvokedBy", "EchoShowCustomTabs");
        metrics.close();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // A new intent without a positive timeout cancels the current timeout, and it is counted
        // again by source.
        updateTimeoutFromIntent(intent);
        emitCountMetricsForSource(intent);
        super.onNewIntent(intent);
    }

    @Override
    public final void onDestroyInternal() {
        // Unregistering first keeps preference changes from reaching the scaling helper once it
        // has been cleared below.
        ContextUtils$Holder.sSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        if (mBookmarkModel != null) {
            mBookmarkModel.destroy();
            mBookmarkModel = null;
        }
        if (mScalingHelper != null) {
            // Restore the default display scale.
            mScalingHelper.mDisplayAndroid.update(null, null, null, mScalingHelper.mDefaultDisplayScale, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null);
            mScalingHelper = null;
        }

        if (mTimeoutClient != null) {
            mTimeoutClient.onDestroy();
            mTimeoutClient = null;
        }

        super.onDestroyInternal();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (mTimeoutClient != null) {
            // Returning to the foreground counts as activity and restarts the timeout countdown.
            mTimeoutClient.reset(TimeoutResetReason.GENERAL);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch resets the timeout before normal dispatch, whether or not a view consumes
        // it.
        if (mTimeoutClient != null) {
            mTimeoutClient.reset(TimeoutResetReason.TOUCH_INTERACTION);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mTimeoutClient != null) {
            // Key presses pass the event itself, so the client picks the reset reason.
            mTimeoutClient.reset(event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("echo_dpi_scale".equals(key)) {
            // Rereads the value from the global preferences rather than from the passed object,
            // then applies the matching scaling.
            mScalingHelper.updateScaling(EchoDPISizes.fromPrefValue(ContextUtils$Holder.sSharedPreferences.getString(key, null)).getScaling());
        }
    }

    /**
     * Overrides the base activity menu management to setup Echo-specific functionality.
     */
    @Override
    public final boolean onMenuOrKeyboardAction(int itemId, boolean fromMenu, MotionEventInfo touchInfo) {
        // The toggle runs once the bookmark model finishes loading. The histogram reads the
        // upstream model right after the toggle is requested, recording 1 if the tab has a
        // bookmark id at that moment and 0 otherwise, with 2 as the exclusive bound. A null tab or
        // a hidden internal URL skips the histogram. The item is consumed in every case.
        if (itemId == R.id.bookmark_this_page_id) {
            final Tab currentTab = mTabProvider.mTab;
            if (mBookmarkModel != null) {
                mBookmarkModel.mChromiumBookmarkModel.finishLoadingBookmarkModel(() ->
                        new EchoToggleBookmarkAction(mTabProvider.mTab,
                                mBookmarkModelSupplier,
                                SlateActionSource.CUSTOM_TAB_MENU).run());

                // Get the bookmark model of the last used profile.
                Profile profile = ProfileManager.getLastUsedRegularProfile();
                mUpstreamBookmarkModel = BookmarkModel.getForProfile(profile);

                if (currentTab == null
                        || SlateUrlUtilities.isHiddenInternalUri(currentTab.getUrl().getSpec())) {
                    return true;
                }

                boolean activatedBookmark = mUpstreamBookmarkModel.hasBookmarkIdForTab(currentTab);
                if (activatedBookmark) {
                    RecordHistogram.recordExactLinearHistogram(1, 2, "Echo.BookmarkToggle");
                } else {
                    RecordHistogram.recordExactLinearHistogram(0, 2, "Echo.BookmarkToggle");
                }
                return true;
            }
            return true;
        } else if (itemId == R.id.back_menu_id) {
            Tab current = getTabModelSelector().getCurrentTab();
            // When the tab cannot go back, the item falls through to the base handler.
            if (current != null && current.canGoBack()) {
                current.goBack();
                return true;
            }
        } else if (itemId == R.id.web_scaling_settings_id) {
            // Opens the DPI settings screen, and the choice made there returns through
            // onSharedPreferenceChanged.
            Intent intent = SettingsIntentUtil.createIntent(this, EchoDPISettings.class.getName(), null);
            IntentUtils.safeStartActivity(this, intent, null);
            return true;
        } else if (itemId == R.id.open_in_browser_id) {
            final Tab currentTab = mTabProvider.mTab;
            // Notifies the connection before opening the current URL in the browser. The item is
            // consumed even with no tab.
            if (currentTab != null) {
                mConnection.notifyOpenInBrowser(mSession, currentTab);
                mNavigationController.openCurrentUrlInBrowser();
            }
            return true;
        }

        // Every other item id is handled by the base activity.
        return super.onMenuOrKeyboardAction(itemId, fromMenu, touchInfo);
    }

    @Override
    public final AppMenuPropertiesDelegate createAppMenuPropertiesDelegate() {
        // Builds the Echo menu delegate from the intent data provider's settings, with fixed false
        // flags and a supplier that always returns null.
        return new EchoCustomTabAppMenuPropertiesDelegate(this,
            mActivityTabProvider,
            mMultiWindowModeStateDispatcher,
            getTabModelSelector(),
            mRootUiCoordinator.getToolbarManager(),
            getWindow().getDecorView(),
            mBookmarkModelSupplier,
            getVerifier(),
            mIntentDataProvider.getUiType(),
            mIntentDataProvider.getMenuTitles(),
            mIntentDataProvider.isOpenedByChrome(),
            mIntentDataProvider.shouldShowShareMenuItem(),
            mIntentDataProvider.shouldShowStarButton(),
            mIntentDataProvider.shouldShowDownloadButton(),
            mIntentDataProvider.getCustomTabMode() == 1,
            mIntentDataProvider.isOffTheRecord(),
            false,
            () -> null,
            mBaseCustomTabRootUiCoordinator::getContextualPageActionControllerForUi,
            false);
    }

}
