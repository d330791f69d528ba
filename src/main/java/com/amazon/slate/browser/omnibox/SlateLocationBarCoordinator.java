/*
 * Customizes the base omnibox coordinator for the tablet location bar by overriding its factory
 * methods so that they build Slate versions of the mediator, the autocomplete coordinator and the
 * status coordinator. It keeps public references to a Slate mediator and to six toolbar views, and
 * the constructor leaves all of them null. onFinishNativeInitialization reads the mediator and
 * four of the views to build the voice-recognition handler once. handleSuggestionsReceived reads
 * the mediator's focus and panel state to hide or reveal the URL content panel, and does nothing
 * while the mediator is null. destroy detaches button listeners and drops all six view references
 * before the base teardown runs.
 */
package com.amazon.slate.browser.omnibox;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.ApplicationContextToastCreator;
import com.amazon.slate.browser.toolbar.SlateLocationBarMediator;
import com.amazon.slate.browser.toolbar.SlateLocationBarTablet;
import com.amazon.slate.browser.voice.VoiceRecognitionClient;
import com.amazon.slate.browser.voice.VoiceSearchDialog;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.VoiceSearchPolicy;
import com.amazon.slate.policy.VoiceSearchPolicy$LazyHolder;
import com.amazon.slate.urlcontentpanel.URLContentPanel;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.lens.LensController;
import org.chromium.chrome.browser.locale.LocaleManager;
import org.chromium.chrome.browser.omnibox.BackKeyBehaviorDelegate;
import org.chromium.chrome.browser.omnibox.DeferredIMEWindowInsetApplicationCallback;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator$OfflineDownloader;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.LocationBarEmbedderUiOverrides;
import org.chromium.chrome.browser.omnibox.LocationBarLayout;
import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.omnibox.LocationBarMediator$OmniboxUma;
import org.chromium.chrome.browser.omnibox.LocationBarMediator$SaveOfflineButtonState;
import org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl;
import org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegate;
import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.chromium.chrome.browser.omnibox.UrlBarCoordinator;
import org.chromium.chrome.browser.omnibox.status.SlateStatusCoordinator;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator$PageInfoAction;
import org.chromium.chrome.browser.omnibox.status.StatusView;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionsDropdownScrollListener;
import org.chromium.chrome.browser.omnibox.suggestions.SlateTabletAutocompleteCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState;
import org.chromium.chrome.browser.tabmodel.IncognitoStateProvider;
import org.chromium.ui.base.WindowAndroid;

public final class SlateLocationBarCoordinator extends LocationBarCoordinator {
    /**
     * Slate mediator read by handleSuggestionsReceived and onFinishNativeInitialization; while it
     * is null the first does nothing and the second only logs through DCheck.
     */
    public SlateLocationBarMediator mSlateLocationBarMediator;
    /**
     * mUrlBar, mMicButton, mMicListeningIndicatorView and mLocationBarStatusIcon feed the
     * VoiceRecognitionViewHandler; all four must be non-null when native initialization finishes,
     * or no voice handler is created.
     */
    public UrlBarApi26 mUrlBar;
    public ImageButton mMicButton;
    public View mMicListeningIndicatorView;
    public View mLocationBarStatusIcon;
    /**
     * Both buttons may stay null; destroy checks each one before removing its click listener.
     */
    public View mSimplifiedPageButton;
    public View mSummaryPopupMenuButton;

    /**
     * Builds a SlateLocationBarMediator only when the layout is a SlateLocationBarTablet, because
     * that mediator is given the layout through a constructor argument and a field typed as the
     * tablet class. Any other layout gets the stock LocationBarMediator with the same arguments,
     * and none of the Slate fields below are set on it.
     */
    @Override
    public final LocationBarMediator createLocationBarMediator(
            Context context,
            LocationBarLayout locationBarLayout,
            LocationBarDataProvider dataProvider,
            LocationBarEmbedderUiOverrides embedderUiOverrides,
            ObservableSupplier tabSupplier,
            OverrideUrlLoadingDelegate overrideUrlLoadingDelegate,
            LocaleManager localeManager,
            OneshotSupplierImpl nativeInitializationSupplier,
            BackKeyBehaviorDelegate backKeyBehaviorDelegate,
            WindowAndroid windowAndroid,
            boolean isTablet,
            LensController lensController,
            LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            LocationBarMediator$OmniboxUma omniboxUma,
            BooleanSupplier isCustomTabSupplier,
            OmniboxSuggestionsDropdownEmbedderImpl embedderImpl,
            ObservableSupplier suggestionVisibilityStateSupplier,
            BrowserControlsStateProvider browserControlsStateProvider,
            LocationBarCoordinator$OfflineDownloader offlineDownloader) {
        if (locationBarLayout instanceof SlateLocationBarTablet) {
            SlateLocationBarTablet locationBarTablet = (SlateLocationBarTablet) locationBarLayout;
            SlateLocationBarMediator mediator = new SlateLocationBarMediator(
                            context,
                            locationBarTablet,
                            dataProvider,
                            embedderUiOverrides,
                            tabSupplier,
                            overrideUrlLoadingDelegate,
                            localeManager,
                            nativeInitializationSupplier,
                            backKeyBehaviorDelegate,
                            windowAndroid,
                            isTablet,
                            lensController,
                            saveOfflineButtonState,
                            omniboxUma,
                            isCustomTabSupplier,
                            embedderImpl,
                            suggestionVisibilityStateSupplier,
                            browserControlsStateProvider,
                            offlineDownloader);
            // The reporter stored for private-tab metrics uses the simple class name,
            // SlateLocationBarTablet, as its prefix.
            mediator.mMetricReporterForPrivateTab =
                    MetricReporter.withPrefixes(SlateLocationBarTablet.class.getSimpleName());
            // The context and the typed layout are stored after construction;
            // onFinishNativeInitialization later reads mContext to construct the voice client.
            mediator.mContext = context;
            mediator.mSlateLocationBarTablet = locationBarTablet;
            return mediator;
        } else {
            // A layout mismatch is logged through DCheck instead of thrown, so the location bar
            // still gets a base mediator.
            DCheck.logException("LocationBarLayout is not a SlateLocationBarTablet");
            return new LocationBarMediator(
                    context,
                    locationBarLayout,
                    dataProvider,
                    embedderUiOverrides,
                    tabSupplier,
                    overrideUrlLoadingDelegate,
                    localeManager,
                    nativeInitializationSupplier,
                    backKeyBehaviorDelegate,
                    windowAndroid,
                    isTablet,
                    lensController,
                    saveOfflineButtonState,
                    omniboxUma,
                    isCustomTabSupplier,
                    embedderImpl,
                    suggestionVisibilityStateSupplier,
                    browserControlsStateProvider,
                    offlineDownloader);
        }
    }

    /**
     * Always returns the tablet autocomplete coordinator, whatever isTablet says, and forwards
     * every argument unchanged and in the same order.
     */
    @Override
    public final AutocompleteCoordinator createAutocompleteCoordinator(
            ViewGroup parentView,
            LocationBarCoordinator locationBarCoordinator,
            OmniboxSuggestionsDropdownEmbedderImpl dropdownEmbedderImpl,
            UrlBarCoordinator urlBarCoordinator,
            Supplier profileSupplier,
            Supplier templateUrlServiceSupplier,
            Supplier bookmarkModelSupplier,
            LocationBarDataProvider dataProvider,
            ObservableSupplier tabSupplier,
            Callback responseManagerCallback,
            Supplier modalDialogManagerSupplier,
            BasicSuggestionProcessor$BookmarkState bookmarkState,
            OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            OmniboxSuggestionsDropdownScrollListener scrollListener,
            ActivityLifecycleDispatcherImpl lifecycleDispatcherImpl,
            boolean isTablet,
            WindowAndroid windowAndroid,
            DeferredIMEWindowInsetApplicationCallback insetApplicationCallback) {
        return new SlateTabletAutocompleteCoordinator(
                parentView,
                locationBarCoordinator,
                dropdownEmbedderImpl,
                urlBarCoordinator,
                profileSupplier,
                templateUrlServiceSupplier,
                bookmarkModelSupplier,
                dataProvider,
                tabSupplier,
                responseManagerCallback,
                modalDialogManagerSupplier,
                bookmarkState,
                omniboxActionDelegateImpl,
                scrollListener,
                lifecycleDispatcherImpl,
                isTablet,
                windowAndroid,
                insetApplicationCallback);
    }

    /**
     * Always returns a SlateStatusCoordinator; it receives every argument except
     * urlBarCoordinator.
     */
    @Override
    public final StatusCoordinator createStatusCoordinator(
            boolean isTablet,
            StatusView statusView,
            UrlBarCoordinator urlBarCoordinator,
            LocationBarDataProvider dataProvider,
            OneshotSupplierImpl nativeSupplier,
            ObservableSupplier tabSupplier,
            WindowAndroid windowAndroid,
            StatusCoordinator$PageInfoAction pageInfoAction,
            Supplier contextMenuButtonSupplier,
            BrowserStateBrowserControlsVisibilityDelegate visibilityDelegate) {
        return new SlateStatusCoordinator(
                isTablet,
                statusView,
                dataProvider,
                nativeSupplier,
                tabSupplier,
                windowAndroid,
                pageInfoAction,
                contextMenuButtonSupplier,
                visibilityDelegate);
    }

    /**
     * Order matters here: click listeners are cleared while the button references are still held,
     * since once a field is nulled its view can no longer be reached to detach it. The base class
     * is torn down last, after the Slate references are released.
     */
    @Override
    public final void destroy() {
        if (this.mSummaryPopupMenuButton != null) {
            this.mSummaryPopupMenuButton.setOnClickListener(null);
            this.mSummaryPopupMenuButton = null;
        }
        if (this.mSimplifiedPageButton != null) {
            this.mSimplifiedPageButton.setOnClickListener(null);
            this.mSimplifiedPageButton = null;
        }
        // No listener is set on these views in this class, so only the references are dropped.
        this.mMicListeningIndicatorView = null;
        this.mMicButton = null;
        this.mUrlBar = null;
        this.mLocationBarStatusIcon = null;
        super.destroy();
    }

    // Hides the URL content panel when there are suggestions or the URL bar lost focus;
    // otherwise shows it again if it is open and no suggestions are displayed.
    public final void handleSuggestionsReceived(List suggestions) {
        // The method works on a local copy of the mediator field, and a null mediator makes the
        // whole call a no-op.
        SlateLocationBarMediator mediator = this.mSlateLocationBarMediator;
        if (mediator != null) {
            // Non-empty suggestions, or a URL bar without focus, hide the panel. For example, a
            // list of three items hides it even while focused, and a null list hides it when the
            // bar is unfocused. If the panel itself is null, nothing changes.
            if ((suggestions != null && !suggestions.isEmpty()) || !mediator.mUrlHasFocus) {
                View contentPanel2 = mediator.mContentPanel;
                if (contentPanel2 != null) {
                    contentPanel2.setVisibility(View.GONE);
                    return;
                }
            } else if (mediator.mContentPanel != null
                    && !mediator.areSuggestionsShown()
                    && mediator.mUrlHasFocus) {
                // Here the panel is read as a URLContentPanel, because showing it depends on its
                // mIsOpen flag, while hiding it above needs only View.
                URLContentPanel contentPanel = mediator.mContentPanel;
                if (contentPanel.mIsOpen) {
                    contentPanel.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    @Override
    public final void onFinishNativeInitialization() {
        // Base initialization runs first, and the Slate voice setup follows it.
        super.onFinishNativeInitialization();
        SlateLocationBarMediator mediator = this.mSlateLocationBarMediator;
        // The mediator and all four views are required; if any of them is null, control falls
        // through to the DCheck log at the end and no voice handler is created.
        if (mediator != null
                && this.mMicListeningIndicatorView != null
                && this.mUrlBar != null
                && this.mLocationBarStatusIcon != null
                && this.mMicButton != null) {
            VoiceRecognitionViewHandler voiceRecognitionViewHandler =
                    new VoiceRecognitionViewHandler(
                            this.mMicListeningIndicatorView,
                            this.mUrlBar,
                            this.mLocationBarStatusIcon,
                            new VoiceSearchDialog(),
                            new ApplicationContextToastCreator(),
                            this.mMicButton);
            // The handler is created at most once per mediator: a later call returns here, keeps
            // the existing handler and discards the view handler just built. No log is written on
            // this path.
            if (mediator.mSlateVoiceRecognitionHandler != null) {
                return;
            }
            Context context = mediator.mContext;
            MetricReporter reporter =
                    MetricReporter.withPrefixes(
                            SlateVoiceRecognitionHandler.class.getSimpleName());
            // The voice search policy comes from a lazily held singleton instance.
            VoiceSearchPolicy voiceSearchPolicy = VoiceSearchPolicy$LazyHolder.INSTANCE;
            // The voice client is shared through a static field and created lazily. The first
            // caller's mediator context constructs it, and later calls reuse that instance.
            if (VoiceRecognitionClient.sInstance == null) {
                VoiceRecognitionClient.sInstance = new VoiceRecognitionClient(context);
            }
            VoiceRecognitionClient sInstance = VoiceRecognitionClient.sInstance;
            // Elapsed times are measured with nanosecond precision. Each measurement is emitted as
            // a timed metric through the reporter prefixed with SlateVoiceRecognitionHandler.
            ElapsedTimeTracker tracker =
                    ElapsedTimeTracker.withNsPrecision(
                            (metricName, value) -> reporter.emitTimedMetric(metricName, value));
            // The mediator is passed in two argument positions, so it serves two roles in the
            // handler. The result is stored on the mediator, which is what the early-return check
            // above tests.
            mediator.mSlateVoiceRecognitionHandler =
                    new SlateVoiceRecognitionHandler(
                            mediator,
                            voiceRecognitionViewHandler,
                            voiceSearchPolicy,
                            sInstance,
                            mediator,
                            reporter,
                            tracker);
            return;
        }
        DCheck.logException("Cannot create voiceRecognitionHandler due to missing views");
    }

    /**
     * Forwards every argument unchanged to the base constructor; the public mediator and view
     * fields stay null after construction.
     */
    public SlateLocationBarCoordinator(
            View locationBarView,
            View toolbarView,
            ObservableSupplier profileObservableSupplier,
            LocationBarDataProvider dataProvider,
            ActionMode.Callback actionModeCallback,
            WindowAndroid windowAndroid,
            Supplier activityTabSupplier,
            Supplier modalDialogManagerSupplier,
            ObservableSupplier shareDelegateSupplier,
            IncognitoStateProvider incognitoStateProvider,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            OverrideUrlLoadingDelegate overrideUrlLoadingDelegate,
            BackKeyBehaviorDelegate backKeyBehaviorDelegate,
            LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            StatusCoordinator$PageInfoAction pageInfoAction,
            Callback bringTabToFrontCallback,
            Callback bringTabGroupToFrontCallback,
            Supplier tabWindowManagerSupplier,
            LocationBarMediator$OmniboxUma omniboxUma,
            LocationBarCoordinator$OfflineDownloader offlineDownloader,
            Supplier bookmarkStateSupplier,
            OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            BrowserStateBrowserControlsVisibilityDelegate visibilityDelegate,
            BackPressManager backPressManager,
            OmniboxSuggestionsDropdownScrollListener scrollListener,
            ObservableSupplier tabModelSelectorSupplier,
            LocationBarEmbedderUiOverrides locationBarOverrides,
            View baseChromeLayout,
            BooleanSupplier isToolbarMicEnabledSupplier,
            View.OnLongClickListener longClickListener,
            BrowserControlsManager browserControlsManager,
            boolean canAnimateBrowserControls,
            Callback resourceIdCallback) {
        super(
                locationBarView,
                toolbarView,
                profileObservableSupplier,
                dataProvider,
                actionModeCallback,
                windowAndroid,
                activityTabSupplier,
                modalDialogManagerSupplier,
                shareDelegateSupplier,
                incognitoStateProvider,
                lifecycleDispatcher,
                overrideUrlLoadingDelegate,
                backKeyBehaviorDelegate,
                saveOfflineButtonState,
                pageInfoAction,
                bringTabToFrontCallback,
                bringTabGroupToFrontCallback,
                tabWindowManagerSupplier,
                omniboxUma,
                offlineDownloader,
                bookmarkStateSupplier,
                omniboxActionDelegateImpl,
                visibilityDelegate,
                backPressManager,
                scrollListener,
                tabModelSelectorSupplier,
                locationBarOverrides,
                baseChromeLayout,
                isToolbarMicEnabledSupplier,
                longClickListener,
                browserControlsManager,
                canAnimateBrowserControls,
                resourceIdCallback);
    }
}
