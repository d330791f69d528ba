/*
 * Specializes the standard location bar coordinator by overriding its factory methods so the
 * status area, autocomplete and mediator are built as this package's subclasses. Each factory
 * hands on the arguments it receives, so the parts are wired exactly as the base would wire them,
 * only with different concrete types. The mediator factory checks that the layout is an
 * EchoLocationBar and, if not, reports the mismatch and falls back to the plain mediator. The
 * constructor passes its parameter list to the base unchanged and sets up nothing extra.
 */
package com.amazon.slate.echo.browser.omnibox;

import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.omnibox.SlateEchoAutocompleteCoordinator;
import com.amazon.slate.echo.browser.toolbar.EchoLocationBar;
import com.amazon.slate.echo.browser.toolbar.EchoLocationBarMediator;
import com.amazon.slate.metrics.FocusTimeTracker;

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
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator$OfflineDownloader;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.LocationBarEmbedderUiOverrides;
import org.chromium.chrome.browser.omnibox.LocationBarLayout;
import org.chromium.chrome.browser.omnibox.LocationBarMediator;
import org.chromium.chrome.browser.omnibox.LocationBarMediator$OmniboxUma;
import org.chromium.chrome.browser.omnibox.LocationBarMediator$SaveOfflineButtonState;
import org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl;
import org.chromium.chrome.browser.omnibox.OverrideUrlLoadingDelegate;
import org.chromium.chrome.browser.omnibox.UrlBarCoordinator;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator$PageInfoAction;
import org.chromium.chrome.browser.omnibox.status.StatusView;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionsDropdownScrollListener;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState;
import org.chromium.chrome.browser.tabmodel.IncognitoStateProvider;
import org.chromium.ui.base.WindowAndroid;

public final class EchoLocationBarCoordinator extends LocationBarCoordinator {
    /**
     * Builds an EchoStatusCoordinator from the same arguments in the same order, except
     * urlBarCoordinator, which is accepted but not passed on.
     */
    @Override
    public final StatusCoordinator createStatusCoordinator(
            boolean isTablet,
            StatusView statusView,
            UrlBarCoordinator urlBarCoordinator,
            LocationBarDataProvider locationBarDataProvider,
            OneshotSupplierImpl pageInfoControllerSupplier,
            ObservableSupplier isIncognitoStateSupplier,
            WindowAndroid windowAndroid,
            StatusCoordinator$PageInfoAction pageInfoAction,
            Supplier windowSupplier,
            BrowserStateBrowserControlsVisibilityDelegate
                    browserStateBrowserControlsVisibilityDelegate) {
        return new EchoStatusCoordinator(
                isTablet,
                statusView,
                locationBarDataProvider,
                pageInfoControllerSupplier,
                isIncognitoStateSupplier,
                windowAndroid,
                pageInfoAction,
                windowSupplier,
                browserStateBrowserControlsVisibilityDelegate);
    }

    /**
     * Forwards every argument, in the same order, to SlateEchoAutocompleteCoordinator so the
     * suggestion UI is that type rather than the default coordinator.
     */
    @Override
    public final AutocompleteCoordinator createAutocompleteCoordinator(
            ViewGroup locationBarLayout,
            LocationBarCoordinator locationBarCoordinator,
            OmniboxSuggestionsDropdownEmbedderImpl dropdownEmbedder,
            UrlBarCoordinator urlBarCoordinator,
            Supplier profileSupplier,
            Supplier activityTabSupplier,
            Supplier incognitoStateProviderSupplier,
            LocationBarDataProvider locationBarDataProvider,
            ObservableSupplier browserControlsStateProviderSupplier,
            Callback suggestionsVisibilityObserver,
            Supplier lensControllerSupplier,
            BasicSuggestionProcessor$BookmarkState bookmarkState,
            OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            OmniboxSuggestionsDropdownScrollListener suggestionsDropdownScrollListener,
            ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            boolean isCustomTab,
            WindowAndroid windowAndroid,
            DeferredIMEWindowInsetApplicationCallback imeInsetApplicationCallback) {
        return new SlateEchoAutocompleteCoordinator(
                locationBarLayout,
                locationBarCoordinator,
                dropdownEmbedder,
                urlBarCoordinator,
                profileSupplier,
                activityTabSupplier,
                incognitoStateProviderSupplier,
                locationBarDataProvider,
                browserControlsStateProviderSupplier,
                suggestionsVisibilityObserver,
                lensControllerSupplier,
                bookmarkState,
                omniboxActionDelegateImpl,
                suggestionsDropdownScrollListener,
                lifecycleDispatcher,
                isCustomTab,
                windowAndroid,
                imeInsetApplicationCallback);
    }

    /**
     * Returns an EchoLocationBarMediator wired to the layout when the layout is an
     * EchoLocationBar, and otherwise a plain LocationBarMediator built from identical arguments.
     */
    @Override
    public final LocationBarMediator createLocationBarMediator(
            Context context,
            LocationBarLayout locationBarLayout,
            LocationBarDataProvider locationBarDataProvider,
            LocationBarEmbedderUiOverrides locationBarEmbedderUiOverrides,
            ObservableSupplier browserControlsStateProviderSupplier,
            OverrideUrlLoadingDelegate overrideUrlLoadingDelegate,
            LocaleManager localeManager,
            OneshotSupplierImpl omniboxStubSupplier,
            BackKeyBehaviorDelegate backKeyBehaviorDelegate,
            WindowAndroid windowAndroid,
            boolean isTablet,
            LensController lensController,
            LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            LocationBarMediator$OmniboxUma omniboxUma,
            BooleanSupplier isToolbarMicEnabledSupplier,
            OmniboxSuggestionsDropdownEmbedderImpl dropdownEmbedder,
            ObservableSupplier isToolbarInTabSwitcherModeSupplier,
            BrowserControlsStateProvider browserControlsStateProvider,
            LocationBarCoordinator$OfflineDownloader offlineDownloader) {
        // A layout of another type cannot back the subclass mediator, so the mismatch is reported
        // through DCheck.logException and a plain mediator is returned, keeping the bar usable
        // without the extra fields.
        if (!(locationBarLayout instanceof EchoLocationBar)) {
            DCheck.logException("LocationBarLayout is not a EchoLocationBar");
            return new LocationBarMediator(
                    context,
                    locationBarLayout,
                    locationBarDataProvider,
                    locationBarEmbedderUiOverrides,
                    browserControlsStateProviderSupplier,
                    overrideUrlLoadingDelegate,
                    localeManager,
                    omniboxStubSupplier,
                    backKeyBehaviorDelegate,
                    windowAndroid,
                    isTablet,
                    lensController,
                    saveOfflineButtonState,
                    omniboxUma,
                    isToolbarMicEnabledSupplier,
                    dropdownEmbedder,
                    isToolbarInTabSwitcherModeSupplier,
                    browserControlsStateProvider,
                    offlineDownloader);
        }
        // Same arguments as the fallback, with the layout cast to EchoLocationBar.
        EchoLocationBarMediator mediator =
                new EchoLocationBarMediator(
                        context,
                        (EchoLocationBar) locationBarLayout,
                        locationBarDataProvider,
                        locationBarEmbedderUiOverrides,
                        browserControlsStateProviderSupplier,
                        overrideUrlLoadingDelegate,
                        localeManager,
                        omniboxStubSupplier,
                        backKeyBehaviorDelegate,
                        windowAndroid,
                        isTablet,
                        lensController,
                        saveOfflineButtonState,
                        omniboxUma,
                        isToolbarMicEnabledSupplier,
                        dropdownEmbedder,
                        isToolbarInTabSwitcherModeSupplier,
                        browserControlsStateProvider,
                        offlineDownloader);
        // These fields are assigned after construction, so the mediator's constructor cannot rely
        // on them; each mediator gets its own new FocusTimeTracker.
        mediator.mEchoLocationBar = (EchoLocationBar) locationBarLayout;
        mediator.mFocusTracker = new FocusTimeTracker();
        return mediator;
    }

    /**
     * Not assigned by this class; it stays null until set from outside.
     */
    public AutocompleteTextWatcher mAutocompleteTextWatcher;

    /**
     * Accepts the base coordinator's full parameter list and forwards it to super in the same
     * order.
     */
    public EchoLocationBarCoordinator(View locationBarLayout, View autocompleteAnchorView,
            ObservableSupplier profileObservableSupplier, LocationBarDataProvider locationBarDataProvider,
            ActionMode.Callback actionModeCallback, WindowAndroid windowAndroid, Supplier activityTabSupplier,
            Supplier modalDialogManagerSupplier, ObservableSupplier shareDelegateSupplier,
            IncognitoStateProvider incognitoStateProvider, ActivityLifecycleDispatcherImpl activityLifecycleDispatcher,
            OverrideUrlLoadingDelegate overrideUrlLoadingDelegate, BackKeyBehaviorDelegate backKeyBehaviorDelegate,
            LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            StatusCoordinator$PageInfoAction pageInfoAction, Callback bringTabToFrontCallback,
            Callback bringTabGroupToFrontCallback, Supplier tabWindowManagerSupplier,
            LocationBarMediator$OmniboxUma omniboxUma, LocationBarCoordinator$OfflineDownloader offlineDownloader,
            Supplier bookmarkStateSupplier, OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            BrowserStateBrowserControlsVisibilityDelegate browserStateBrowserControlsVisibilityDelegate,
            BackPressManager backPressManager, OmniboxSuggestionsDropdownScrollListener suggestionsDropdownScrollListener,
            ObservableSupplier tabModelSelectorSupplier, LocationBarEmbedderUiOverrides locationBarEmbedderUiOverrides,
            View baseChromeLayout, BooleanSupplier isToolbarMicEnabledSupplier,
            View.OnLongClickListener micButtonLongClickListener, BrowserControlsManager browserControlsManager,
            boolean canAnimateBrowserControls, Callback resourceIdCallback) {
        super(locationBarLayout, autocompleteAnchorView, profileObservableSupplier, locationBarDataProvider,
                actionModeCallback, windowAndroid, activityTabSupplier, modalDialogManagerSupplier,
                shareDelegateSupplier, incognitoStateProvider, activityLifecycleDispatcher,
                overrideUrlLoadingDelegate, backKeyBehaviorDelegate, saveOfflineButtonState, pageInfoAction,
                bringTabToFrontCallback, bringTabGroupToFrontCallback, tabWindowManagerSupplier, omniboxUma,
                offlineDownloader, bookmarkStateSupplier, omniboxActionDelegateImpl,
                browserStateBrowserControlsVisibilityDelegate, backPressManager, suggestionsDropdownScrollListener,
                tabModelSelectorSupplier, locationBarEmbedderUiOverrides, baseChromeLayout,
                isToolbarMicEnabledSupplier, micButtonLongClickListener, browserControlsManager,
                canAnimateBrowserControls, resourceIdCallback);
    }
}
