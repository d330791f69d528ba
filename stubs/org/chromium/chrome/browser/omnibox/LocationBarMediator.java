// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.LocationBarMediator: the location
// bar's logic: it shows the current tab's URL, follows the URL bar's focus, hands typed text to autocomplete
// and loads what the user enters in the current tab.
package org.chromium.chrome.browser.omnibox;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
import org.chromium.chrome.browser.browser_controls.BrowserControlsStateProvider;
import org.chromium.chrome.browser.lens.LensController;
import org.chromium.chrome.browser.locale.LocaleManager;
import org.chromium.chrome.browser.omnibox.status.StatusCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.url_formatter.UrlFormatter;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

import java.util.function.BooleanSupplier;

public class LocationBarMediator
        implements LocationBarDataProvider.Observer, UrlBarApi26.UrlBarDelegate, View.OnKeyListener {
    public final Context mContext;
    public final LocationBarLayout mLocationBarLayout;
    public final LocationBarDataProvider mLocationBarDataProvider;
    public final LocationBarEmbedderUiOverrides mEmbedderUiOverrides;
    public final OverrideUrlLoadingDelegate mOverrideUrlLoadingDelegate;
    public final BackKeyBehaviorDelegate mBackKeyBehavior;
    public final WindowAndroid mWindowAndroid;
    public final boolean mIsTablet;
    public final BooleanSupplier mIsToolbarMicEnabledSupplier;
    public UrlBarCoordinator mUrlCoordinator;
    public AutocompleteCoordinator mAutocompleteCoordinator;
    public StatusCoordinator mStatusCoordinator;
    public boolean mUrlHasFocus;
    public boolean mNativeInitialized;

    /**
     * Of its arguments, the lens, locale, offline, metrics, dropdown embedder and browser controls
     * ones are ignored here, whereas Chromium's mediator uses them.
     */
    public LocationBarMediator(Context context, LocationBarLayout locationBarLayout,
            LocationBarDataProvider locationBarDataProvider, LocationBarEmbedderUiOverrides embedderUiOverrides,
            ObservableSupplier profileObservableSupplier, OverrideUrlLoadingDelegate overrideUrlLoadingDelegate,
            LocaleManager localeManager, OneshotSupplierImpl templateUrlServiceSupplier,
            BackKeyBehaviorDelegate backKeyBehavior, WindowAndroid windowAndroid, boolean isTablet,
            LensController lensController, LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            LocationBarMediator$OmniboxUma omniboxUma, BooleanSupplier isToolbarMicEnabledSupplier,
            OmniboxSuggestionsDropdownEmbedderImpl dropdownEmbedder, ObservableSupplier tabModelSelectorSupplier,
            BrowserControlsStateProvider browserControlsStateProvider,
            LocationBarCoordinator$OfflineDownloader offlineDownloader) {
        mContext = context;
        mLocationBarLayout = locationBarLayout;
        mLocationBarDataProvider = locationBarDataProvider;
        mEmbedderUiOverrides = embedderUiOverrides;
        mOverrideUrlLoadingDelegate = overrideUrlLoadingDelegate;
        mBackKeyBehavior = backKeyBehavior;
        mWindowAndroid = windowAndroid;
        mIsTablet = isTablet;
        mIsToolbarMicEnabledSupplier = isToolbarMicEnabledSupplier;
        locationBarDataProvider.addObserver(this);
    }

    public void setCoordinators(UrlBarCoordinator urlCoordinator, AutocompleteCoordinator autocompleteCoordinator,
            StatusCoordinator statusCoordinator) {
        mUrlCoordinator = urlCoordinator;
        mAutocompleteCoordinator = autocompleteCoordinator;
        mStatusCoordinator = statusCoordinator;
        if (urlCoordinator.mUrlBar != null) {
            urlCoordinator.mUrlBar.setDelegate(this);
            urlCoordinator.mUrlBar.setOnKeyListener(this);
            urlCoordinator.mUrlBar.setOnFocusChangeListener((v, hasFocus) -> onUrlFocusChange(hasFocus));
        }
        updateUrl();
    }

    public void onFinishNativeInitialization() {
        mNativeInitialized = true;
        updateUrl();
        updateButtonVisibility();
    }

    /** Shows the data provider's URL, unless the user is editing. */
    public void updateUrl() {
        setUrl(mLocationBarDataProvider.getCurrentGurl(), mLocationBarDataProvider.getUrlBarData());
    }

    /** The URL of the page, as the location bar was last told it. */
    public GURL mOriginalUrl = GURL.emptyGURL();

    public void setUrl(GURL currentUrl, UrlBarData urlBarData) {
        if (currentUrl != null) {
            mOriginalUrl = currentUrl;
        }
        if (mUrlHasFocus || mUrlCoordinator == null) {
            return;
        }
        setUrlBarText(urlBarData, 0, 0);
    }

    public void setUrlBarText(UrlBarData urlBarData, int scrollType, int selectionState) {
        mUrlCoordinator.setUrlBarData(urlBarData, scrollType, selectionState);
    }

    @Override
    public void onUrlChanged() {
        updateUrl();
        updateButtonVisibility();
    }

    @Override
    public void onTitleChanged() {}

    @Override
    public void onIncognitoStateChanged() {
        if (mStatusCoordinator != null) {
            mStatusCoordinator.onIncognitoStateChanged();
        }
    }

    @Override
    public void onPrimaryColorChanged() {}

    public final org.chromium.base.ObserverList<UrlFocusChangeListener> mUrlFocusChangeListeners =
            new org.chromium.base.ObserverList<>();

    public void addUrlFocusChangeListener(UrlFocusChangeListener listener) {
        mUrlFocusChangeListeners.addObserver(listener);
    }

    public void removeUrlFocusChangeListener(UrlFocusChangeListener listener) {
        mUrlFocusChangeListeners.removeObserver(listener);
    }

    public void onUrlFocusChange(boolean hasFocus) {
        if (mUrlHasFocus == hasFocus) {
            return;
        }
        mUrlHasFocus = hasFocus;
        if (mAutocompleteCoordinator != null) {
            mAutocompleteCoordinator.onUrlFocusChange(hasFocus);
        }
        for (UrlFocusChangeListener listener : mUrlFocusChangeListeners) {
            listener.onUrlFocusChange(hasFocus);
        }
        if (!hasFocus) {
            updateUrl();
        }
        updateButtonVisibility();
    }

    /**
     * The reason argument is ignored in this stub; Chromium records the focus reason in its
     * metrics.
     */
    public void setUrlBarFocus(boolean shouldBeFocused, String pastedText, int reason) {
        if (mUrlCoordinator == null) {
            return;
        }
        if (shouldBeFocused) {
            mUrlCoordinator.requestFocus();
            if (pastedText != null && mUrlCoordinator.mUrlBar != null) {
                mUrlCoordinator.mUrlBar.setText(pastedText);
                mUrlCoordinator.mUrlBar.setSelection(pastedText.length());
            }
        } else {
            mUrlCoordinator.clearFocus();
        }
    }

    public void setUrlBarFocus(String pastedText, int reason, boolean shouldBeFocused) {
        setUrlBarFocus(shouldBeFocused, pastedText, reason);
    }

    @Override
    public void onTextChanged(String textWithoutAutocomplete) {
        if (mAutocompleteCoordinator != null) {
            mAutocompleteCoordinator.onTextChanged(textWithoutAutocomplete);
        }
        updateButtonVisibility();
    }

    /** Enter: the selected suggestion if there is one, else the typed text, as a URL or as a search. */
    @Override
    public void onEnterPressed() {
        String url = mAutocompleteCoordinator == null ? null : mAutocompleteCoordinator.getDefaultMatchUrl();
        if (url == null) {
            String text = mUrlCoordinator.getTextWithoutAutocomplete().trim();
            if (text.isEmpty()) {
                return;
            }
            GURL fixed = UrlFormatter.fixupUrl(text);
            url = fixed.isValid() && !text.contains(" ") ? fixed.getSpec() : null;
            if (url == null) {
                return;
            }
        }
        loadUrl(url, PageTransition.TYPED, 0);
    }

    /** Loads a URL from the omnibox in the current tab, and leaves the URL bar. */
    public void loadUrl(String url, int transition, long inputStart) {
        Tab tab = mLocationBarDataProvider.getTab();
        LoadUrlParams params = new LoadUrlParams(url, transition | PageTransition.FROM_ADDRESS_BAR);
        if (tab != null && !mOverrideUrlLoadingDelegate.willHandleLoadUrlWithPostData(params, tab.isIncognito())) {
            tab.loadUrl(params);
        }
        setUrlBarFocus(false, null, 0);
        if (tab != null && tab.getView() != null) {
            tab.getView().requestFocus();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE && event.getAction() == KeyEvent.ACTION_DOWN) {
            setUrlBarFocus(false, null, 0);
            return true;
        }
        return false;
    }

    public void deleteButtonClicked(View view) {
        if (mUrlCoordinator != null && mUrlCoordinator.mUrlBar != null) {
            mUrlCoordinator.mUrlBar.setText("");
        }
        updateButtonVisibility();
    }

    public void updateButtonVisibility() {
        boolean hasText = mUrlCoordinator != null && !mUrlCoordinator.getTextWithoutAutocomplete().isEmpty();
        mLocationBarLayout.setDeleteButtonVisibility(mUrlHasFocus && hasText);
        mLocationBarLayout.setMicButtonVisibility(
                mIsToolbarMicEnabledSupplier == null || mIsToolbarMicEnabledSupplier.getAsBoolean());
    }

    public boolean shouldShowSaveOfflineButton() {
        // Always false in this stub; Chromium decides from the tab and the save-offline state.
        return false;
    }

    /**
     * Empty in this stub; Chromium starts voice recognition here.
     */
    public void micButtonClicked() {}

    public void loadUrlFromVoice(String url) {
        loadUrl(url, PageTransition.TYPED, 0);
    }

    public boolean isUrlBarFocused() {
        return mUrlHasFocus;
    }

    public void destroy() {
        mLocationBarDataProvider.removeObserver(this);
    }
}
