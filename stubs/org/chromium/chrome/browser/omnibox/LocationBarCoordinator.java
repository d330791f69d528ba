// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarCoordinator: puts the
// location bar together (URL bar, status, autocomplete and the mediator), each part built through a factory
// method that the browser may override.
package org.chromium.chrome.browser.omnibox;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.back_press.BackPressManager;
import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;
import org.chromium.chrome.browser.browser_controls.BrowserStateBrowserControlsVisibilityDelegate;
import org.chromium.chrome.browser.fullscreen.BrowserControlsManager;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.lens.LensController;
import org.chromium.chrome.browser.locale.LocaleManager;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator$PageInfoAction;
import org.chromium.chrome.browser.omnibox.status.StatusView;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionsDropdownScrollListener;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState;
import org.chromium.chrome.browser.tabmodel.IncognitoStateProvider;
import org.chromium.ui.base.WindowAndroid;

import java.util.function.BooleanSupplier;

/**
 * This stub passes true for isTablet to all three builders whatever the device, unlike Chromium,
 * where tablet behaviour follows the form factor, and it drops many arguments, such as the share
 * delegate, bring-to-front callbacks and resource id callback, which Chromium's coordinator uses.
 */
public class LocationBarCoordinator {
    public final LocationBarLayout mLocationBarLayout;
    public final UrlBarCoordinator mUrlCoordinator;
    public final StatusCoordinator mStatusCoordinator;
    public final AutocompleteCoordinator mAutocompleteCoordinator;
    public final LocationBarMediator mLocationBarMediator;
    public final LocationBarDataProvider mLocationBarDataProvider;
    public final OneshotSupplierImpl mTemplateUrlServiceSupplier = new OneshotSupplierImpl();

    public LocationBarCoordinator(View locationBarLayout, View autocompleteAnchorView,
            ObservableSupplier profileObservableSupplier, LocationBarDataProvider locationBarDataProvider,
            ActionMode.Callback actionModeCallback, WindowAndroid windowAndroid, Supplier activityTabSupplier,
            Supplier modalDialogManagerSupplier, ObservableSupplier shareDelegateSupplier,
            IncognitoStateProvider incognitoStateProvider, ActivityLifecycleDispatcherImpl activityLifecycleDispatcher,
            OverrideUrlLoadingDelegate overrideUrlLoadingDelegate, BackKeyBehaviorDelegate backKeyBehavior,
            LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            StatusCoordinator$PageInfoAction pageInfoAction, Callback bringTabToFrontCallback,
            Callback bringTabGroupToFrontCallback, Supplier tabWindowManagerSupplier,
            LocationBarMediator$OmniboxUma omniboxUma, LocationBarCoordinator$OfflineDownloader offlineDownloader,
            Supplier bookmarkStateSupplier, OmniboxActionDelegateImpl omniboxActionDelegate,
            BrowserStateBrowserControlsVisibilityDelegate browserControlsVisibilityDelegate,
            BackPressManager backPressManager, OmniboxSuggestionsDropdownScrollListener scrollListener,
            ObservableSupplier tabModelSelectorSupplier, LocationBarEmbedderUiOverrides uiOverrides,
            View baseChromeLayout, BooleanSupplier isToolbarMicEnabledSupplier,
            View.OnLongClickListener micButtonLongClickListener, BrowserControlsManager browserControlsManager,
            boolean canAnimateBrowserControls, Callback resourceIdCallback) {
        mLocationBarLayout = (LocationBarLayout) locationBarLayout;
        mLocationBarDataProvider = locationBarDataProvider;
        Context context = locationBarLayout.getContext();
        View urlBar = locationBarLayout.findViewById(org.chromium.chrome.R.id.url_bar);
        mUrlCoordinator = new UrlBarCoordinator(urlBar instanceof UrlBarApi26 ? (UrlBarApi26) urlBar : null);
        mLocationBarMediator = createLocationBarMediator(context, mLocationBarLayout, locationBarDataProvider,
                uiOverrides, profileObservableSupplier, overrideUrlLoadingDelegate, LocaleManager.getInstance(),
                mTemplateUrlServiceSupplier, backKeyBehavior, windowAndroid, true, new LensController(),
                saveOfflineButtonState, omniboxUma, isToolbarMicEnabledSupplier,
                new OmniboxSuggestionsDropdownEmbedderImpl(), tabModelSelectorSupplier,
                browserControlsManager, offlineDownloader);
        View status = locationBarLayout.findViewById(org.chromium.chrome.R.id.location_bar_status);
        mStatusCoordinator = createStatusCoordinator(true, status instanceof StatusView ? (StatusView) status : null,
                mUrlCoordinator, locationBarDataProvider, mTemplateUrlServiceSupplier, profileObservableSupplier,
                windowAndroid, pageInfoAction, null, browserControlsVisibilityDelegate);
        ViewGroup anchor = autocompleteAnchorView instanceof ViewGroup ? (ViewGroup) autocompleteAnchorView
                : (ViewGroup) locationBarLayout;
        // Null goes where Chromium passes the bookmark model supplier and the response manager
        // callback, so autocomplete here gets neither.
        mAutocompleteCoordinator = createAutocompleteCoordinator(anchor, this,
                new OmniboxSuggestionsDropdownEmbedderImpl(), mUrlCoordinator, profileObservableSupplier,
                mTemplateUrlServiceSupplier, null, locationBarDataProvider, profileObservableSupplier,
                null, modalDialogManagerSupplier, new BasicSuggestionProcessor$BookmarkState(),
                omniboxActionDelegate, scrollListener, activityLifecycleDispatcher, true, windowAndroid,
                new DeferredIMEWindowInsetApplicationCallback());
        mLocationBarMediator.setCoordinators(mUrlCoordinator, mAutocompleteCoordinator, mStatusCoordinator);
        mLocationBarLayout.initialize(mAutocompleteCoordinator, mUrlCoordinator, mStatusCoordinator,
                locationBarDataProvider);
        View delete = locationBarLayout.findViewById(org.chromium.chrome.R.id.delete_button);
        if (delete != null) {
            delete.setOnClickListener(mLocationBarMediator::deleteButtonClicked);
        }
        // The click reaches micButtonClicked, which does nothing in this stub; Chromium starts
        // voice recognition there.
        View mic = locationBarLayout.findViewById(org.chromium.chrome.R.id.mic_button);
        if (mic != null) {
            mic.setOnClickListener(view -> mLocationBarMediator.micButtonClicked());
        }
    }

    public LocationBarMediator createLocationBarMediator(Context context, LocationBarLayout locationBarLayout,
            LocationBarDataProvider dataProvider, LocationBarEmbedderUiOverrides embedderUiOverrides,
            ObservableSupplier tabSupplier, OverrideUrlLoadingDelegate overrideUrlLoadingDelegate,
            LocaleManager localeManager, OneshotSupplierImpl nativeInitializationSupplier,
            BackKeyBehaviorDelegate backKeyBehaviorDelegate, WindowAndroid windowAndroid, boolean isTablet,
            LensController lensController, LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            LocationBarMediator$OmniboxUma omniboxUma, BooleanSupplier isCustomTabSupplier,
            OmniboxSuggestionsDropdownEmbedderImpl embedderImpl, ObservableSupplier suggestionVisibilityStateSupplier,
            BrowserControlsStateProvider browserControlsStateProvider,
            LocationBarCoordinator$OfflineDownloader offlineDownloader) {
        return new LocationBarMediator(context, locationBarLayout, dataProvider, embedderUiOverrides, tabSupplier,
                overrideUrlLoadingDelegate, localeManager, nativeInitializationSupplier, backKeyBehaviorDelegate,
                windowAndroid, isTablet, lensController, saveOfflineButtonState, omniboxUma, isCustomTabSupplier,
                embedderImpl, suggestionVisibilityStateSupplier, browserControlsStateProvider, offlineDownloader);
    }

    public AutocompleteCoordinator createAutocompleteCoordinator(ViewGroup parentView,
            LocationBarCoordinator locationBarCoordinator, OmniboxSuggestionsDropdownEmbedderImpl dropdownEmbedderImpl,
            UrlBarCoordinator urlBarCoordinator, Supplier profileSupplier, Supplier templateUrlServiceSupplier,
            Supplier bookmarkModelSupplier, LocationBarDataProvider dataProvider, ObservableSupplier tabSupplier,
            Callback responseManagerCallback, Supplier modalDialogManagerSupplier,
            BasicSuggestionProcessor$BookmarkState bookmarkState, OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            OmniboxSuggestionsDropdownScrollListener scrollListener,
            ActivityLifecycleDispatcherImpl lifecycleDispatcherImpl, boolean isTablet, WindowAndroid windowAndroid,
            DeferredIMEWindowInsetApplicationCallback insetApplicationCallback) {
        return new AutocompleteCoordinator(parentView, locationBarCoordinator, dropdownEmbedderImpl,
                urlBarCoordinator, profileSupplier, templateUrlServiceSupplier, bookmarkModelSupplier, dataProvider,
                tabSupplier, responseManagerCallback, modalDialogManagerSupplier, bookmarkState,
                omniboxActionDelegateImpl, scrollListener, lifecycleDispatcherImpl, isTablet, windowAndroid,
                insetApplicationCallback);
    }

    public StatusCoordinator createStatusCoordinator(boolean isTablet, StatusView statusView,
            UrlBarCoordinator urlBarCoordinator, LocationBarDataProvider dataProvider,
            OneshotSupplierImpl nativeSupplier, ObservableSupplier tabSupplier, WindowAndroid windowAndroid,
            StatusCoordinator$PageInfoAction pageInfoAction, Supplier contextMenuButtonSupplier,
            BrowserStateBrowserControlsVisibilityDelegate visibilityDelegate) {
        return new StatusCoordinator(isTablet, statusView, dataProvider, nativeSupplier, tabSupplier, windowAndroid,
                pageInfoAction, contextMenuButtonSupplier, visibilityDelegate);
    }

    public void onFinishNativeInitialization() {
        mLocationBarMediator.onFinishNativeInitialization();
        mAutocompleteCoordinator.onNativeInitialized();
    }

    public void setUrlBarFocus(boolean shouldBeFocused, String pastedText, int reason) {
        mLocationBarMediator.setUrlBarFocus(shouldBeFocused, pastedText, reason);
    }

    public boolean isUrlBarFocused() {
        return mLocationBarMediator.isUrlBarFocused();
    }

    public void loadUrl(String url, int transition, long inputStart) {
        mLocationBarMediator.loadUrl(url, transition, inputStart);
    }

    /**
     * Only the mediator and autocomplete are torn down here; Chromium's destroy also tears down
     * the URL bar and status coordinators.
     */
    public void destroy() {
        mLocationBarMediator.destroy();
        mAutocompleteCoordinator.destroy();
    }
}
