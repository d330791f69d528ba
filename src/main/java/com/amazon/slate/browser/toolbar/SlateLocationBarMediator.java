/*
 * Drives the Slate tablet location bar on top of Chromium's LocationBarMediator. It decides what
 * text the URL bar shows, which toolbar buttons are visible, tinted and enabled, and how focus,
 * key, mic, voice and delete input are handled. Focus changes go through onUrlFocusChange, which
 * toggles the instant share button, opens or closes the URL content panel and drops spare
 * WebContents. updateButtonVisibility recomputes the mic, bookmark, badge, summary and
 * simplified-page buttons from focus, incognito state and the summarizability provider's flags.
 * The view, provider, voice handler and share coordinator are public fields this class reads but
 * never creates. onFinishNativeInitialization sets tutorial limits and registers a connectivity
 * observer, and destroy unregisters the observers reached through those fields.
 */
package com.amazon.slate.browser.toolbar;

import J.N;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.experiments.Experiments;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;
import com.amazon.slate.DarkModeUtils;
import com.amazon.slate.LoginRequiredDialog;
import com.amazon.slate.LoginRequiredDialog$CancelClickListener;
import com.amazon.slate.CancelDismissKeyListener;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.ViewHelper;
import com.amazon.slate.browser.BingFormCodes;
import com.amazon.slate.browser.BingFormCodes$FormCodeResolver;
import com.amazon.slate.browser.DIALDeviceDiscoveryService;
import com.amazon.slate.browser.DIALDiscoveryForegroundObserver;
import com.amazon.slate.browser.SlateUrlConstants;
import com.amazon.slate.browser.SlateUrlUtilities;
import com.amazon.slate.browser.bing.BingUrl;
import com.amazon.slate.browser.omnibox.SlateInstantShareButtonCoordinator;
import com.amazon.slate.browser.omnibox.SlateVoiceRecognitionHandler;
import com.amazon.slate.browser.voice.VoiceRecognitionClient;
import com.amazon.slate.browser.voice.VoiceRecognitionClient$ConnectionChangeListener;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.VoiceSearchPolicy$LazyHolder;
import com.amazon.slate.summarizer.ActivityTabSummarizabilityProvider;
import com.amazon.slate.summarizer.SummaryManager;
import com.amazon.slate.summarizer.SummaryTutorialManager;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;
import com.amazon.slate.tutorial.Tutorial;
import com.amazon.slate.tutorial.TutorialRegister;
import com.amazon.slate.urlcontentpanel.URLContentPanel;
import com.amazon.slate.urlcontentpanel.URLContentPanelGroup;
import com.amazon.slate.utils.LocaleUtils;

import gen.base_module.R;

import java.util.Optional;
import java.util.function.BooleanSupplier;

import org.chromium.base.ContextUtils;
import org.chromium.base.SysUtils;
import org.chromium.base.TraceEvent;
import org.chromium.base.library_loader.LibraryLoader;
import org.chromium.base.metrics.RecordUserAction;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.chrome.browser.WarmupManager;
import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;
import org.chromium.chrome.browser.lens.LensController;
import org.chromium.chrome.browser.locale.LocaleManager;
import org.chromium.chrome.browser.omnibox.BackKeyBehaviorDelegate;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator$OfflineDownloader;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.LocationBarEmbedderUiOverrides;
import org.chromium.chrome.browser.omnibox.LocationBarLayout;
import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.omnibox.LocationBarMediator$OmniboxUma;
import org.chromium.chrome.browser.omnibox.LocationBarMediator$SaveOfflineButtonState;
import org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl;
import org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegate;
import org.chromium.chrome.browser.omnibox.UrlBarData;
import org.chromium.chrome.browser.omnibox.status.StatusMediator;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.util.ChromeAccessibilityUtil;
import org.chromium.chrome.browser.util.KeyNavigationUtil;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.net.NetworkChangeNotifier;
import org.chromium.net.NetworkChangeNotifier$ConnectionTypeObserver;
import org.chromium.ui.accessibility.AccessibilityState;
import org.chromium.ui.base.PageTransition;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

/**
 * Handles the logic execution for the {@link SlateLocationBarTablet}.
 */
public final class SlateLocationBarMediator extends LocationBarMediator
        implements VoiceRecognitionClient$ConnectionChangeListener,
        ActivityTabSummarizabilityProvider.ActivityTabSummarizabilityObserver {
    /**
     * Stays null until assigned. The mic and voice paths check it for null before use, and
     * destroy() dismisses its dialog, clears its client's observers and then resets it.
     */
    public SlateVoiceRecognitionHandler mSlateVoiceRecognitionHandler;
    /** Metrics reporter for private tab specific metrics */
    public MetricReporter mMetricReporterForPrivateTab;

    /**
     * Created in onFinishNativeInitialization. While it is still null, neither button-visibility
     * method offers a tutorial.
     */
    public SummaryTutorialManager mSummaryTutorialManager;
    /**
     * The view whose mic, bookmark, badge, share and summary buttons this mediator shows, hides
     * and tints. Most methods dereference it directly, so it must be assigned before they run.
     */
    public SlateLocationBarTablet mSlateLocationBarTablet;
    /**
     * Used only as the context passed to TutorialRegister when a tutorial is shown.
     */
    public Context mContext;

    /**
     * Its mIsSummarizable and mIsDistillable flags decide whether the summary popup and
     * simplified-page buttons show. When it is null, both are treated as unavailable.
     */
    public ActivityTabSummarizabilityProvider mActivityTabSummarizabilityProvider;
    /**
     * Tracks URL-bar focus to hide or show the instant share button. destroy() detaches its DIAL
     * listener, tab observer and foreground observer.
     */
    public SlateInstantShareButtonCoordinator mSlateInstantShareButtonCoordinator;

    /**
     * Inflated lazily on the first URL-bar focus that has a tab and no suggestions. It is then
     * reused, and it holds a back-reference to this mediator through mLocBar.
     */
    public URLContentPanel mContentPanel;

    /**
     * Observer of device connectivity updates.
     */
    public NetworkChangeNotifier$ConnectionTypeObserver mConnectionTypeObserver;

    /**
     * Returns true only when three things hold: the "Neptune" experiment is in treatment "On", the
     * locale is en-US, and the activity already has a SummaryManager. The two button methods below
     * branch on this in opposite directions, so at most one of them can ever mark its button
     * available.
     */
    public static boolean isNeptuneEnabledAndInitialized(SlateActivity slateActivity) {
        boolean isNeptuneTreatment = Experiments.isTreatment("Neptune", "On")
                && LocaleUtils.isEnUSLocale();
        boolean hasSummaryManager = slateActivity.mSummaryManager != null;
        return isNeptuneTreatment && hasSummaryManager;
    }

    /**
     * Forwards every argument to the base mediator unchanged. The Slate-specific fields are left
     * null for the caller to assign.
     */
    public SlateLocationBarMediator(Context context, LocationBarLayout locationBarLayout,
            LocationBarDataProvider locationBarDataProvider,
            LocationBarEmbedderUiOverrides embedderUiOverrides,
            ObservableSupplier activityTabSupplier,
            OverrideUrlLoadingDelegate overrideUrlLoadingDelegate,
            LocaleManager localeManager,
            OneshotSupplierImpl overviewModeStateSupplier,
            BackKeyBehaviorDelegate backKeyBehavior,
            WindowAndroid windowDelegate, boolean isToolbarTablet,
            LensController lensController,
            LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            LocationBarMediator$OmniboxUma omniboxUma,
            BooleanSupplier isToolbarMicEnabledSupplier,
            OmniboxSuggestionsDropdownEmbedderImpl suggestionsDropdownEmbedder,
            ObservableSupplier toolbarPositionSupplier,
            BrowserControlsStateProvider browserControlsStateProvider,
            LocationBarCoordinator$OfflineDownloader offlineDownloader) {
        super(context, locationBarLayout, locationBarDataProvider, embedderUiOverrides,
                activityTabSupplier, overrideUrlLoadingDelegate, localeManager,
                overviewModeStateSupplier, backKeyBehavior, windowDelegate, isToolbarTablet,
                lensController, saveOfflineButtonState, omniboxUma, isToolbarMicEnabledSupplier,
                suggestionsDropdownEmbedder, toolbarPositionSupplier, browserControlsStateProvider,
                offlineDownloader);
    }

    @Override
    public void destroy() {
        // The base class is torn down first. The Slate-specific observers are then detached, so
        // none of them is called back on a destroyed mediator.
        super.destroy();

        // Unregistering stops onIsSummarizableUpdate from firing after destruction.
        if (mActivityTabSummarizabilityProvider != null) {
            mActivityTabSummarizabilityProvider.mObserverList.removeObserver(this);
            mActivityTabSummarizabilityProvider = null;
        }

        if (mSlateVoiceRecognitionHandler != null) {
            // An open voice dialog is dismissed only while a request is still running.
            if (mSlateVoiceRecognitionHandler.mIsVoiceRequestInProgress) {
                mSlateVoiceRecognitionHandler.mViewHandler.mVoiceSearchDialog.dismiss();
            }
            VoiceRecognitionClient client = mSlateVoiceRecognitionHandler.mVoiceRecognitionClient;
            client.mSpeechResultObservers.clear();
            client.mSpeechEventObservers.clear();
            // The service is unbound only if a messenger exists, meaning a connection was made.
            if (client.mServiceMessenger != null) {
                client.unbindVoiceSearchService();
            }
            client.mConnectionChangeObserver.clear();
            mSlateVoiceRecognitionHandler = null;
        }

        // Removes the observer added in onFinishNativeInitialization. It is null if native
        // initialization never finished.
        if (mConnectionTypeObserver != null) {
            NetworkChangeNotifier.removeConnectionTypeObserver(mConnectionTypeObserver);
        }

        // Undoes the share coordinator's DIAL discovery, active-tab and app-foreground
        // registrations, then drops the reference.
        if (mSlateInstantShareButtonCoordinator != null) {
            DIALDeviceDiscoveryService discoveryService =
                    mSlateInstantShareButtonCoordinator.mDIALDeviceDiscoveryService;
            if (discoveryService != null
                    && mSlateInstantShareButtonCoordinator.mDIALDeviceDiscoveryListener != null) {
                discoveryService.removeListener(
                        mSlateInstantShareButtonCoordinator.mDIALDeviceDiscoveryListener);
            }
            mSlateInstantShareButtonCoordinator.mSlateActivity.mActivityTabProvider.removeObserver(
                    mSlateInstantShareButtonCoordinator);
            DIALDiscoveryForegroundObserver foregroundObserver =
                    mSlateInstantShareButtonCoordinator.mDIALForegroundObserver;
            if (foregroundObserver != null) {
                TabletSlateApplication.sInstance.mObservers.removeObserver(foregroundObserver);
            }
            mSlateInstantShareButtonCoordinator = null;
        }
    }

    /**
     * Handle key events.
     * @param view      {@link LocationBarLayout} view.
     * @param keyCode   The keycode of the pressed key.
     * @param event     The KeyEvent object containing full information about the event.
     * @return          True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // A Down key press with no suggestion list showing leaves the omnibox: it records an exit
        // metric, closes the content panel and moves focus to the page. The return value reports
        // whether focus actually moved, and it is false when there is no tab. All other keys, and
        // Down while suggestions are shown, are handled by the base class.
        if (KeyNavigationUtil.isGoDown(event) && !areSuggestionsShown()) {
            final Tab currentTab = mLocationBarDataProvider.getTab();
            if (mContentPanel != null) {
                mContentPanel.mMetrics.emitUCPExitMetrics(2);
            }
            if (mContentPanel != null) {
                mContentPanel.close();
            }
            return currentTab != null && currentTab.getView().requestFocus();
        } else {
            return super.onKey(view, keyCode, event);
        }
    }

    @Override
    public void setUrlBarText(UrlBarData urlBarData, int scrollType, int originEnd) {
        // While the user is editing, an EMPTY update would blank the field. The provider's current
        // data is used instead, with originEnd reset to 0.
        if (mUrlHasFocus && urlBarData == UrlBarData.EMPTY) {
            urlBarData = mLocationBarDataProvider.getUrlBarData();
            originEnd = 0;
        }
        final GURL url = urlBarData.url;
        final String text = urlBarData.displayText == null ? "" : urlBarData.displayText.toString();

        UrlBarData updatedUrlBarData;
        // Non-URL data is shown as plain text with its display text, or "" if that text is null.
        if (url == null) {
            updatedUrlBarData = UrlBarData.forNonUrlText(/* text= */ text, null);
            mUrlCoordinator.setUrlBarData(updatedUrlBarData, 1, originEnd);
            return;
        }

        String displayText = url.getSpec();
        // Each URL falls into exactly one branch, checked in order: hidden internal URIs show an
        // empty bar, reading-list URLs are resolved to their article, Bing results pages show the
        // query, and all other URLs show their spec with scrollType forced to 1.
        if (SlateUrlUtilities.isHiddenInternalUri(displayText)) {
            updatedUrlBarData = UrlBarData.EMPTY;
        } else if (SlateUrlUtilities.isReadinglistUrl(displayText)) {
            boolean urlHasFocus = mUrlHasFocus;
            // Resolution needs native code. Before native initialization, or when no item matches,
            // the bar shows the reading-list URL spec itself.
            if (mNativeInitialized) {
                ReadingListBridge rlBridge = ReadingListBridge.get();
                if (rlBridge != null && N.MQrbuO3M(rlBridge.mNativeBridge, rlBridge)) {
                    ReadingListBridge$ReadingListItem item =
                            (ReadingListBridge$ReadingListItem) N.MYILz$Cb(
                                    rlBridge.mNativeBridge, rlBridge, displayText);
                    if (item != null) {
                        displayText = item.mOnlineUrl;
                        long itemId = item.mId;
                        N.MEU_m0oQ(rlBridge.mNativeBridge, rlBridge, itemId,
                                new SlateToolbarCommon$IgnoredReadingListCallback());
                        // Example, with the bar unfocused and the item titled "Cats": the text
                        // becomes the reading_list string resource, then ": Cats". If the item has
                        // no title, its online URL follows the colon instead. While focused, only
                        // the online URL is shown.
                        if (!urlHasFocus) {
                            // Only change the url if the user isn't editing it.
                            displayText = item.mTitle != null ? item.mTitle : displayText;
                            displayText =
                                    ContextUtils.getApplicationContext()
                                                    .getResources()
                                                    .getString(R.string.reading_list)
                                            + ": "
                                            + displayText;
                        }
                    }
                }
            }
            updatedUrlBarData = UrlBarData.forNonUrlText(displayText, null);
        } else if (BingUrl.from(displayText).isASearchResultsPage()) {
            String searchText = "";
            if (displayText != null) {
                searchText = BingUrl.from(displayText).getSearchQuery();

                // A query that reads like a domain (a dot and no space), e.g. google.com, is not
                // shown as the bar's text, so a results page can't pass for that site; the results
                // page's own URL is shown instead.
                if (searchText == null
                        || (searchText.contains(".") && !searchText.contains(" "))) {
                    searchText = displayText;
                }
            }

            updatedUrlBarData =
                    UrlBarData.forNonUrlText(/* text= */ searchText, /* editingText= */ null);
        } else {
            updatedUrlBarData = UrlBarData.forUrlAndText(url, text, displayText);
            scrollType = 1;
        }

        mUrlCoordinator.setUrlBarData(updatedUrlBarData, scrollType, originEnd);
    }

    /**
     * {@link VoiceRecognitionClient$ConnectionChangeListener} method.
     * @param isConnected Whether the VoiceRecognitionClient$ConnectionChangeListener
     * is connected
     */
    @Override
    public void onConnectionChange(boolean isConnected) {
        // Focus is passed as false here, whatever the real focus state is. The mic is updated
        // first, so the bookmark check reads the mic visibility for the new connection state.
        updateSlateMicButtonVisibility();
        updateBookmarkButtonVisibility(false, isIncognito());
    }

    /**
     * Reads the tutorial display limits and starts observing connectivity changes.
     */
    @Override
    public void onFinishNativeInitialization() {
        super.onFinishNativeInitialization();

        SummaryTutorialManager summaryTutorialManager = new SummaryTutorialManager();

        // Both tutorial limits come from tablet settings, with defaults "3" for the
        // simplified-page tutorial and "1" for the reading-assist tutorial. Any value that fails
        // to parse becomes -1.
        String simplifiedPageFrequency = TabletSettingsConfigManager.getInstance()
                .getSetting("simplifiedPageButtonTutorialFrequency", "3");
        int simplifiedPageMaxDisplayCount;
        try {
            simplifiedPageMaxDisplayCount = Integer.parseInt(simplifiedPageFrequency);
        } catch (NumberFormatException e) {
            Log.wtf("cr_SummaryTutorialManager",
                    "The simplified page tutorial frequency is not in proper integer format: "
                            + simplifiedPageFrequency, e);
            simplifiedPageMaxDisplayCount = -1;
        }
        summaryTutorialManager.mSimplifiedPageTutorialMaxDisplayCount = simplifiedPageMaxDisplayCount;

        String readingAssistFrequency = TabletSettingsConfigManager.getInstance()
                .getSetting("readingAssistButtonTutorialFrequency", "1");
        int readingAssistMaxDisplayCount;
        try {
            readingAssistMaxDisplayCount = Integer.parseInt(readingAssistFrequency);
        } catch (NumberFormatException e) {
            Log.wtf("cr_SummaryTutorialManager",
                    "The reading assist button tutorial frequency is not in proper integer format: "
                            + readingAssistFrequency, e);
            readingAssistMaxDisplayCount = -1;
        }

        // A count of -1 keeps the tutorial's current limit.
        int configuredSimplifiedPageCount =
                summaryTutorialManager.mSimplifiedPageTutorialMaxDisplayCount;
        // These assignments change shared Tutorial constants, so the limit applies wherever these
        // tutorials are shown. Example: a setting of "5" sets the limit to 5, while "abc", or an
        // explicit "-1", leaves it as it was.
        Tutorial.SIMPLIFIED_PAGE_BUTTON.mMaxDisplayCount = configuredSimplifiedPageCount == -1
                ? Tutorial.SIMPLIFIED_PAGE_BUTTON.mMaxDisplayCount
                : configuredSimplifiedPageCount;
        Tutorial.READING_ASSIST_BUTTON.mMaxDisplayCount = readingAssistMaxDisplayCount == -1
                ? Tutorial.READING_ASSIST_BUTTON.mMaxDisplayCount
                : readingAssistMaxDisplayCount;
        // The manager is published only after both limits are applied, because the visibility
        // methods use a non-null manager as the signal to offer tutorials.
        mSummaryTutorialManager = summaryTutorialManager;

        mConnectionTypeObserver =
                new NetworkChangeNotifier$ConnectionTypeObserver() {
                    @Override
                    public void onConnectionTypeChanged(int connectionType) {
                        // The mic button is looked up on every change, not captured once. A button
                        // added later is still updated, and a missing one is skipped.
                        View micButton = mSlateLocationBarTablet.mMicButton;
                        if (micButton == null) {
                            return;
                        }
                        // 6 means there is no connection.
                        micButton.setEnabled(connectionType != 6);
                    }
                };
        // This observer stays registered until destroy() removes it.
        NetworkChangeNotifier.addConnectionTypeObserver(mConnectionTypeObserver);
    }

    @Override
    public void onIsSummarizableUpdate(boolean isSummarizable) {
        // A summarizability change can switch which of the two buttons is available, so both are
        // recomputed.
        updateSummaryPopupButtonVisibility();
        updateSimplifiedPageButtonVisibility();
    }

    /** Set theme based on the color. */
    @Override
    public void onPrimaryColorChanged() {
        // The same dark tint list is applied to every icon button that exists, and missing buttons
        // are skipped.
        ColorStateList tint =
                ContextCompat.getColorStateList(
                        mSlateLocationBarTablet.getContext(),
                        R.color.default_icon_color_dark_tint_list);
        ImageView micButton = mSlateLocationBarTablet.mMicButton;
        if (micButton != null) {
            micButton.setImageTintList(tint);
        }
        ImageView deleteButton = mSlateLocationBarTablet.mDeleteButton;
        if (deleteButton != null) {
            deleteButton.setImageTintList(tint);
        }
        ImageView instantShareButton = mSlateLocationBarTablet.mInstantShareButton;
        if (instantShareButton != null) {
            instantShareButton.setImageTintList(tint);
        }
        ImageView incognitoBadge = mSlateLocationBarTablet.mIncognitoBadge;
        if (incognitoBadge != null) {
            incognitoBadge.setImageTintList(tint);
        }

        // The theme color provider singleton is created here on first use.
        if (LocationBarThemeColorProvider.sInstance == null) {
            LocationBarThemeColorProvider.sInstance = new LocationBarThemeColorProvider();
        }
        if (mUrlCoordinator != null) {
            boolean brandedSchemeUpdated = mUrlCoordinator.mMediator.setBrandedColorScheme(0);
            // When the branded color scheme actually changes and the user is not editing, the URL
            // is set again so the bar text is redrawn with the new colours. Text being edited is
            // left alone.
            if (brandedSchemeUpdated && !mUrlHasFocus) {
                setUrl(
                        mLocationBarDataProvider.getCurrentGurl(),
                        mLocationBarDataProvider.getUrlBarData());
            }
        } else {
            DCheck.logException("mUrlCoordinator is null when updating primary color");
        }

        final Tab currentTab = mLocationBarDataProvider.getTab();
        if (mAutocompleteCoordinator != null) {
            // Suggestions use visual state 0 only for a non-incognito tab with dark mode off.
            // Every other case, including having no tab, uses 1.
            boolean isDefaultColor = currentTab != null
                    && !DarkModeUtils.isDarkModeUXRunning()
                    && !currentTab.isIncognito();
            int visualState = isDefaultColor ? 0 : 1;
            mAutocompleteCoordinator.updateVisualsForState(visualState);
        }

        StatusMediator statusMediator = mStatusCoordinator.mMediator;
        // The status icon theme is reset to scheme 0 and redrawn only when it differs. The
        // security icon is refreshed in every case.
        if (statusMediator.mBrandedColorScheme != 0) {
            statusMediator.mBrandedColorScheme = 0;
            statusMediator.updateColorTheme();
        }
        mStatusCoordinator.updateSecurityIcon$1();
    }

    @Override
    public void onUrlFocusChange(boolean hasFocus) {
        super.onUrlFocusChange(hasFocus);
        // Each time a private tab's URL bar gains focus, one metric event is emitted.
        if (hasFocus && isIncognito()) {
            mMetricReporterForPrivateTab.emitMetric(/* count= */ 1, "PrivateTab.UrlBarFocused");
        }

        // Update and maybe show the Instant Share Button.
        if (mSlateInstantShareButtonCoordinator != null) {
            // The share button is hidden while the bar is focused and re-evaluated by the
            // coordinator when focus leaves.
            mSlateInstantShareButtonCoordinator.mUrlBarHasFocus = hasFocus;
            if (hasFocus) {
                mSlateInstantShareButtonCoordinator.mInstantShareButton.setVisibility(View.GONE);
            } else {
                mSlateInstantShareButtonCoordinator.maybeShowButton();
            }
        } else {
            DCheck.logException("Uninitialized instant share button coordinator");
        }

        // Switch the location bar background for the focused state.
        int backgroundResource = hasFocus
                ? LocationBarThemeColorProvider.LIGHT_THEMED_FOCUSED_BACKGROUND_LOCATION_BAR_DRAWABLE_RES
                : LocationBarThemeColorProvider.LIGHT_THEMED_BACKGROUND_LOCATION_BAR_DRAWABLE_RES;
        // The focused and unfocused backgrounds are swapped without losing the view's padding.
        ViewHelper.setBackgroundResourceRetainPadding(mSlateLocationBarTablet, backgroundResource);

        // We only want to show UCP if there are no suggestions shown and the focus is on the nav bar
        if (hasFocus) {
            // An open left drawer is closed so it does not cover the content panel.
            if (mSlateLocationBarTablet.mLeftPanelContainer != null) {
                mSlateLocationBarTablet.mLeftPanelContainer.closeDrawers();
            }
            final Tab tab = mLocationBarDataProvider.getTab();
            if (tab != null && !areSuggestionsShown()) {
                // The panel is inflated from its stub on first use. After that the stub has been
                // replaced, so the already-inflated container is found by id.
                if (mContentPanel == null) {
                    Activity activity = SlateContextUtilities.unwrapActivityFromContext(
                            mSlateLocationBarTablet.getContext());
                    ViewStub contentPanelStub =
                            (ViewStub) activity.findViewById(R.id.url_content_panel_stub);
                    mContentPanel =
                            contentPanelStub != null
                                    ? (URLContentPanel) contentPanelStub.inflate()
                                    : (URLContentPanel) activity.findViewById(
                                            R.id.url_content_panel_container);
                    mContentPanel.mLocBar = this;
                }
                // Determine if URLContentPanel should be opened
                if (!mContentPanel.mIsOpen && !tab.isIncognito()) {
                    mContentPanel.mCurrentTab = tab;
                    boolean isWhitelistedUrl = false;
                    for (URLContentPanelGroup group : mContentPanel.mURLContentPanelGroupList) {
                        // open() is called before the OR, so every group gets the chance to open
                        // even after an earlier group has already accepted the tab.
                        boolean isGroupOpen = group.open();
                        isWhitelistedUrl = isGroupOpen || isWhitelistedUrl;
                    }
                    if (isWhitelistedUrl) {
                        mContentPanel.scrollTo(0, 0);
                        mContentPanel.setVisibility(View.VISIBLE);
                        mContentPanel.mOutOfPanel.setVisibility(View.VISIBLE);
                        if (DarkModeUtils.isDarkModeUXRunning()) {
                            mContentPanel.mOutOfPanel.setImageTintList(
                                    ContextCompat.getColorStateList(
                                            mContentPanel.getContext(), R.color.public_icon_tint));
                        }
                        mContentPanel.mIsOpen = true;
                        // Each opening starts a fresh metrics instance for the panel session.
                        mContentPanel.mMetrics.mMetrics = Metrics.newInstance("URLContentPanel");
                    }
                }
            }
        } else {
            View panelContainer = mContentPanel;
            // When focus leaves the bar for the panel itself, the panel stays open and only the
            // keyboard is hidden. Otherwise the panel is closed.
            if (panelContainer == null || !panelContainer.hasFocus()) {
                if (mContentPanel != null) {
                    mContentPanel.close();
                }
            } else {
                mUrlCoordinator.setKeyboardVisibility(false, false);
            }
        }

        // Drop any spare WebContents, then pass the current profile to native code.
        SlateActivity activityFromContext = mSlateLocationBarTablet.getUnwrappedSlateActivity();
        if (activityFromContext == null) return;

        // This step needs focus, native initialization, a current tab, and a loaded native
        // library. If the activity cannot be unwrapped, the method stops before this step.
        if (hasFocus && mNativeInitialized && mLocationBarDataProvider.hasTab()) {
            Profile profile = activityFromContext.getProfileForCurrentTabModel();
            WarmupManager warmupManager = WarmupManager.getInstance();
            if (LibraryLoader.sInstance.isInitialized()) {
                try (TraceEvent event =
                        TraceEvent.scoped("WarmupManager.destroySpareWebContents", null)) {
                    // The spare contents are destroyed only if they exist. The observer is
                    // detached before destruction, and both references are cleared afterwards.
                    if (warmupManager.mSpareWebContents != null) {
                        warmupManager.mObserver.observe(null);
                        warmupManager.mSpareWebContents.destroy();
                        warmupManager.mSpareWebContents = null;
                        warmupManager.mObserver = null;
                    }
                }
                N.M8gRDwVJ(profile);
            }
        }
    }

    /**
     * Returns false when there is no current tab.
     */
    public boolean isIncognito() {
        final Tab tab = mLocationBarDataProvider.getTab();
        return tab != null && tab.isIncognito();
    }

    @Override
    public boolean shouldShowSaveOfflineButton() {
        // Always returns false, so the base class's save-offline button logic never asks for the
        // button to be shown.
        return false;
    }

    @Override
    public void updateButtonVisibility() {
        super.updateButtonVisibility();

        // Button visibility depends on focus. The mic must be updated before the bookmark check
        // that reads it, so the bookmark result here reflects the current mic state.
        updateSlateMicButtonVisibility();

        updateBookmarkButtonVisibility(mUrlHasFocus, isIncognito());

        // The incognito badge is visible exactly when the current tab is private.
        boolean incognito = isIncognito();
        ImageView incognitoBadge = mSlateLocationBarTablet.mIncognitoBadge;
        if (incognitoBadge != null) {
            incognitoBadge.setVisibility(incognito ? View.VISIBLE : View.GONE);
        }

        // The summary popup and simplified-page buttons are recomputed on every visibility pass,
        // and either may offer its tutorial.
        updateSummaryPopupButtonVisibility();
        updateSimplifiedPageButtonVisibility();

        View buttonsContainer = mSlateLocationBarTablet.mButtonsContainer;
        if (buttonsContainer == null) {
            return;
        }
        // The right-hand button group is shown only while the bar is unfocused.
        buttonsContainer.setVisibility(!mUrlHasFocus ? View.VISIBLE : View.GONE);
    }

    public void updateSlateMicButtonVisibility() {
        boolean showMicButton = false;
        final Tab currentTab = mLocationBarDataProvider.getTab();

        // The mic shows only when there is a tab, a voice handler exists, and the voice policy
        // allows the icon.
        if (currentTab != null
                && mSlateVoiceRecognitionHandler != null
                && mSlateVoiceRecognitionHandler.mVoiceSearchPolicy.shouldShowVoiceIcon()) {
            showMicButton = true;
        }

        View micButton = mSlateLocationBarTablet.mMicButton;
        if (micButton != null) {
            micButton.setVisibility(showMicButton ? View.VISIBLE : View.GONE);
        }

        // The enabled state follows the device's online status, but only once the notifier is
        // initialized. Before that, it is left unchanged.
        if (NetworkChangeNotifier.isInitialized()) {
            boolean setOnline = NetworkChangeNotifier.isOnline();
            View onlineMicButton = mSlateLocationBarTablet.mMicButton;
            if (onlineMicButton != null) {
                onlineMicButton.setEnabled(setOnline);
            }
        }
    }

    /**
     * The bookmark button is hidden when the bar is focused, when the tab is private, or when the
     * mic is visible while the bookmark is disabled. Example: unfocused, not private, mic visible
     * and bookmark enabled gives VISIBLE. The caller must set the mic's visibility first, because
     * it is read here.
     */
    public void updateBookmarkButtonVisibility(boolean hasFocus, boolean isIncognito) {
        View bookmarkButton = mSlateLocationBarTablet.mBookmarkButton;
        if (bookmarkButton == null) {
            return;
        }
        View micButton = mSlateLocationBarTablet.mMicButton;
        boolean isMicVisible = micButton != null && micButton.getVisibility() == View.VISIBLE;
        boolean isBookmarkDisabled = !bookmarkButton.isEnabled();
        bookmarkButton.setVisibility(
                hasFocus || isIncognito || (isMicVisible && isBookmarkDisabled)
                        ? View.GONE
                        : View.VISIBLE);
    }

    public void updateSummaryPopupButtonVisibility() {
        SlateActivity slateActivity = mSlateLocationBarTablet.getUnwrappedSlateActivity();
        boolean isSummaryAvailable = false;
        if (slateActivity != null
                && isNeptuneEnabledAndInitialized(slateActivity)) {
            Tab tab = slateActivity.getActivityTab();
            // On a low-end device, a page that is already distilled gets no summary button.
            // Otherwise the button needs the provider to report the page as summarizable or
            // distillable, and a null provider counts as neither.
            isSummaryAvailable =
                    (!SysUtils.isLowEndDevice()
                            || tab == null
                            || !DomDistillerUrlUtils.isDistilledPage(tab.getUrl()))
                            && Optional.ofNullable(mActivityTabSummarizabilityProvider)
                            .map(p -> p.mIsSummarizable || p.mIsDistillable)
                            .orElse(false);
        }

        View summaryPopupMenuButton = mSlateLocationBarTablet.mSummaryPopupMenuButton;
        if (summaryPopupMenuButton != null) {
            summaryPopupMenuButton.setVisibility(isSummaryAvailable ? View.VISIBLE : View.GONE);
        }
        SummaryManager summaryManager =
                slateActivity != null ? slateActivity.mSummaryManager : null;
        // The reading-assist tutorial is offered only when four things hold: the button is
        // available, no summary panel exists yet, the summarization first-run flow is recorded as
        // completed, and the button has never been used.
        if (summaryManager != null && mSummaryTutorialManager != null && isSummaryAvailable) {
            boolean shouldShowReadingAssistTutorial =
                    summaryManager.mSummaryPanelPresenter.getSummaryPanel() == null
                            && KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                                    "summarization_first_run_flow_completed", false);
            boolean hasUsedReadingAssistButton = KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                    "has_used_reading_assist_button_pref", false);
            if (shouldShowReadingAssistTutorial && !hasUsedReadingAssistButton) {
                TutorialRegister.getInstance().showDelayedIfPossible(
                        mContext, Tutorial.READING_ASSIST_BUTTON);
            }
        }
    }

    public void updateSimplifiedPageButtonVisibility() {
        SlateActivity slateActivity = mSlateLocationBarTablet.getUnwrappedSlateActivity();

        boolean isSimplifiedPageAvailable = false;
        // This branch is the inverse of the summary popup's. The simplified-page button is
        // considered only when the check above is false, and it needs a distillable page,
        // excluding an already-distilled page on a low-end device.
        if (slateActivity != null
                && !isNeptuneEnabledAndInitialized(slateActivity)) {
            Tab tab = slateActivity.getActivityTab();
            isSimplifiedPageAvailable =
                    (!SysUtils.isLowEndDevice()
                            || tab == null
                            || !DomDistillerUrlUtils.isDistilledPage(tab.getUrl()))
                            && mActivityTabSummarizabilityProvider != null
                            && mActivityTabSummarizabilityProvider.mIsDistillable;
        }

        View simplifiedPageButton = mSlateLocationBarTablet.mSimplifiedPageButton;
        if (simplifiedPageButton != null) {
            simplifiedPageButton.setVisibility(isSimplifiedPageAvailable ? View.VISIBLE : View.GONE);
        }
        // The simplified-page tutorial is offered while the button is available and the stored
        // flag says it has never been used.
        if (mSummaryTutorialManager != null) {
            boolean hasReadInOnce = KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                    "has_used_simplified_page_button_pref", false);
            boolean shouldShowSimplifiedPageTutorial =
                    isSimplifiedPageAvailable && !hasReadInOnce;

            if (shouldShowSimplifiedPageTutorial) {
                TutorialRegister.getInstance().showDelayedIfPossible(
                        mContext, Tutorial.SIMPLIFIED_PAGE_BUTTON);
            }
        }
    }

    @Override
    public void micButtonClicked() {
        // The URL bar's focus is cleared first, so the location bar is no longer in editing mode
        // when voice search or the login dialog starts.
        setUrlBarFocus(null, 12, false);
        // Voice search needs a signed-in account. Without one, a login-required dialog is shown,
        // and its cancel and dismiss actions report to metrics prefixed "VoiceSearch".
        if (VoiceSearchPolicy$LazyHolder.INSTANCE.mMapAccountManager.getAccount() != null) {
            RecordUserAction.record("MobileOmniboxVoiceSearch");
            if (mSlateVoiceRecognitionHandler == null) {
                DCheck.logException("mSlateVoiceRecognitionHandler is required to start VoiceSearch");
                return;
            }
            mSlateVoiceRecognitionHandler.startVoiceRecognition();
        } else {
            final FragmentManager fragmentManager =
                    mSlateLocationBarTablet.getUnwrappedSlateActivity().getSupportFragmentManager();
            final MetricReporter metricReporter =
                    MetricReporter.withPrefixes("VoiceSearch");
            LoginRequiredDialog.showDefaultBehaviorDialog(
                    LoginRequiredDialog.VOICE_SEARCH_TITLE,
                    LoginRequiredDialog.DEFAULT_MESSAGE,
                    new LoginRequiredDialog$CancelClickListener(0, metricReporter),
                    new CancelDismissKeyListener(metricReporter),
                    metricReporter,
                    fragmentManager,
                    "VoiceSearchLoginRequiredDialog");
        }
    }

    @Override
    public void loadUrlFromVoice(String query) {
        final Tab tab = mLocationBarDataProvider.getTab();
        if (tab == null) {
            DCheck.logException("Cannot load url from voice when tab is null");
            return;
        }

        BingFormCodes$FormCodeResolver codes = BingFormCodes.getResolver();

        // Start page and results page voice searches use different form codes,
        // and private tabs have their own.
        String formCode =
                tab.isIncognito()
                        ? (SlateUrlConstants.isStartPageUrl(tab.getUrl().getSpec())
                                ? codes.getCodeFor(4)
                                : codes.getCodeFor(3))
                        : (SlateUrlConstants.isStartPageUrl(tab.getUrl().getSpec())
                                ? codes.getCodeFor(1)
                                : codes.getCodeFor(0));
        // Setup url builder
        String urlString =
                BingUrl.from(
                                SlateUrlUtilities.setQueryParameter(
                                        BingUrl.BING_SEARCH_URI,
                                        "q",
                                        query))
                        .setPartnerCode()
                        .setFormCode(formCode)
                        .getUrlString();
        tab.loadUrl(new LoadUrlParams(urlString, PageTransition.LINK));

        // Announce the change to accessibility services.
        ChromeAccessibilityUtil.get();
        // A view-focused event is sent only when accessibility is enabled, so accessibility
        // services report the new page.
        if (AccessibilityState.isAccessibilityEnabled()) {
            mSlateLocationBarTablet.sendAccessibilityEventUnchecked(
                    AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED));
        }
    }

    @Override
    public void deleteButtonClicked(View v) {
        // If text has already been cleared, return focus to the current tab.
        if (TextUtils.isEmpty(mUrlCoordinator.getTextWithAutocomplete())) {
            final Tab currentTab = mLocationBarDataProvider.getTab();
            if (currentTab != null) {
                if (mContentPanel != null) {
                    mContentPanel.mMetrics.emitUCPExitMetrics(1);
                }
                View view = currentTab.getView();
                if (view != null) {
                    view.requestFocus();
                }
                return;
            }
        }
        super.deleteButtonClicked(v);
    }

    /**
     * Returns true when the autocomplete list has at least one suggestion. If the coordinator is
     * missing, it logs the problem and returns false, so callers treat the list as hidden.
     */
    public boolean areSuggestionsShown() {
        final AutocompleteCoordinator autocompleteCoordinator = mAutocompleteCoordinator;

        if (autocompleteCoordinator == null) {
            DCheck.logException("Autocomplete coordinator is null");
            return false;
        }

        return autocompleteCoordinator.mMediator.getSuggestionCount() != 0;
    }
}
