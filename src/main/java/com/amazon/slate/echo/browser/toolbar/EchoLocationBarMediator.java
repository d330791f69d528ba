/*
 * Adapts the location bar mediator for the Echo toolbar: the URL bar shows only the host while
 * unfocused and the full spec while focused, and the mic, menu and offline buttons are always
 * hidden. Focus changes and editor actions feed focus-time and autocomplete histograms through the
 * public FocusTimeTracker and AutocompleteTextWatcher fields. Programmatic text updates go through
 * setUrlBarText, which detaches the watcher while the text is set. The constructor leaves the
 * public fields unset, and mEchoLocationBar and mFocusTracker must be assigned before focus or URL
 * events arrive.
 */
package com.amazon.slate.echo.browser.toolbar;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.amazon.slate.echo.browser.omnibox.AutocompleteTextWatcher;
import com.amazon.slate.metrics.FocusTimeTracker;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.function.BooleanSupplier;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.OneshotSupplierImpl;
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
import org.chromium.chrome.browser.util.KeyNavigationUtil;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.url.GURL;

public final class EchoLocationBarMediator extends LocationBarMediator
        implements TextView.OnEditorActionListener {

    /**
     * True between a focus gain and the next focus loss; setUrl reads it to decide whether to
     * shorten the displayed URL to its host.
     */
    public boolean mUrlHasFocus;
    /**
     * Must be non-null before onUrlFocusChange runs, because that method writes mLastFocusNanos
     * without a check; onEditorAction skips its metrics when this is null.
     */
    public FocusTimeTracker mFocusTracker;
    /**
     * Supplies the url bar and the button views, and is dereferenced without a null check in the
     * focus, URL, Enter-key and visibility handling.
     */
    public EchoLocationBar mEchoLocationBar;
    public EchoToolbarMenuDelegate mMenuPanelDelegate;

    // Autocomplete metrics tracking
    public AutocompleteTextWatcher mAutocompleteTextWatcher;

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // On Enter while the location bar is visible, the menu panel is closed with View.GONE. The
        // key is then always passed to the superclass, and its result is returned, so normal Enter
        // handling still runs.
        if (KeyNavigationUtil.isEnter(event) && mEchoLocationBar.getVisibility() == View.VISIBLE) {
            if (mMenuPanelDelegate != null) {
                mMenuPanelDelegate.toolbar.toggleMenuPanel(View.GONE);
            }
        }
        return super.onKey(v, keyCode, event);
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (mFocusTracker != null) {
            FocusTimeTracker.trackEditorActions(mFocusTracker, "Echo.LocationBar.FocusTime", actionId);
            // mShowingAutocompleteSuggestion is checked first, so if both flags are true the type
            // is 3; the type then picks the suffix of the focus-time metric name.
            if (mAutocompleteTextWatcher != null) {
                // Input type: 3 = suggestion shown, 2 = entire suggestion typed, 1 = otherwise.
                int inputType = mAutocompleteTextWatcher.mShowingAutocompleteSuggestion
                        ? 3
                        : mAutocompleteTextWatcher.mUserTypedEntireSuggestion ? 2 : 1;
                FocusTimeTracker.trackEditorActions(
                        mFocusTracker,
                        "Echo.LocationBar.FocusTime_"
                                + AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility
                                        .ordinal(inputType),
                        actionId);
            }
        }

        // Only the Go action records autocomplete histograms; other actions record focus time
        // alone.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            if (mAutocompleteTextWatcher != null) {
                String metricPrefix = mAutocompleteTextWatcher.mMetricPreifx;
                // Length of the text the user actually typed; for example, typing "exa" before the
                // suggestion fills in gives 3.
                int typedLength = mAutocompleteTextWatcher.mUserInput.length();
                boolean showingSuggestion = mAutocompleteTextWatcher.mShowingAutocompleteSuggestion;
                boolean typedEntireSuggestion = mAutocompleteTextWatcher.mUserTypedEntireSuggestion;
                int inputType = showingSuggestion ? 3 : typedEntireSuggestion ? 2 : 1;
                RecordHistogram.recordExactLinearHistogram(
                        AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(inputType),
                        3,
                        metricPrefix + ".Autocomplete.InputType");
                // The typed-length count is recorded only when a suggestion was showing as Go was
                // pressed.
                if (showingSuggestion) {
                    RecordHistogram.recordCount100Histogram(
                            typedLength,
                            metricPrefix + ".Autocomplete.SuggestionAcceptedAfterXCharacters");
                }
            }
        }

        // Returning false leaves the action unconsumed, so the TextView still performs its default
        // handling.
        return false;
    }

    @Override
    public final void onUrlFocusChange(boolean hasFocus) {
        mUrlHasFocus = hasFocus;
        if (hasFocus) {
            // Show the full URL while editing.
            String spec = mOriginalUrl.getSpec();
            // Autocomplete ignores text changes while the full spec is written, and the flag is
            // cleared afterward; the null checks let the rest run when url_bar was not found.
            if (mEchoLocationBar.mUrlBar != null) {
                mEchoLocationBar.mUrlBar.setIgnoreTextChangesForAutocomplete(true);
            }
            setUrlBarText(UrlBarData.forUrlAndText(mOriginalUrl, spec, null), 1, 0);
            if (mEchoLocationBar.mUrlBar != null) {
                mEchoLocationBar.mUrlBar.setIgnoreTextChangesForAutocomplete(false);
            }
        }

        RecordHistogram.recordBooleanHistogram("Echo.LocationBar.FocusReceived", hasFocus);
        if (hasFocus) {
            mFocusTracker.getClass();
            // The focus-gain time is stored in nanoseconds; on focus loss it is reset to null, so
            // null means no focus session is open.
            mFocusTracker.mLastFocusNanos = System.nanoTime();
        } else {
            mFocusTracker.mLastFocusNanos = null;
        }
        // The superclass is notified last, after mUrlHasFocus and the URL text reflect the new
        // focus state.
        super.onUrlFocusChange(hasFocus);
    }

    @Override
    public final void setUrl(GURL url, UrlBarData urlBarData) {
        super.setUrl(url, urlBarData);
        // The host is derived from mOriginalUrl only after the superclass has handled the new URL.
        // While the bar is focused, the text is left alone so the user's editing is not
        // overwritten.
        if (!mUrlHasFocus) {
            // Show only the host while the URL bar is not focused.
            String text = mOriginalUrl.getSpec();
            String host;
            try {
                host = new URI(text).getHost();
            } catch (URISyntaxException e) {
                // A spec that java.net.URI cannot parse leaves whatever text the superclass set.
                return;
            }
            if (host != null) {
                text = host;
            }
            if (mEchoLocationBar.mUrlBar != null) {
                mEchoLocationBar.mUrlBar.setIgnoreTextChangesForAutocomplete(true);
            }
            setUrlBarText(UrlBarData.forUrlAndText(mOriginalUrl, text, null), 1, 0);
            if (mEchoLocationBar.mUrlBar != null) {
                mEchoLocationBar.mUrlBar.setIgnoreTextChangesForAutocomplete(false);
            }
        }
    }

    @Override
    public final void setUrlBarText(UrlBarData urlBarData, int legacySelectionStart, int scrollType) {
        // Detach the autocomplete watcher while the URL text is set programmatically.
        if (mAutocompleteTextWatcher != null && mEchoLocationBar.mUrlBar != null) {
            // Removing the watcher before re-adding it keeps it registered only once and keeps
            // programmatic text out of its typing metrics; after this call it is attached whenever
            // both it and the url bar exist.
            mEchoLocationBar.mUrlBar.removeTextChangedListener(mAutocompleteTextWatcher);
        }
        mUrlCoordinator.setUrlBarData(urlBarData, legacySelectionStart, scrollType);
        if (mAutocompleteTextWatcher != null && mEchoLocationBar.mUrlBar != null) {
            mEchoLocationBar.mUrlBar.addTextChangedListener(mAutocompleteTextWatcher);
        }
    }

    @Override
    public final void updateButtonVisibility() {
        // Does not call the superclass: the mic, menu and offline buttons are hidden on every
        // call, each only if its view exists.
        if (mEchoLocationBar.mMicButton != null) {
            mEchoLocationBar.mMicButton.setVisibility(View.GONE);
        }
        if (mEchoLocationBar.mMenuButton != null) {
            mEchoLocationBar.mMenuButton.setVisibility(View.GONE);
        }
        if (mEchoLocationBar.mOfflineButton != null) {
            mEchoLocationBar.mOfflineButton.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards every argument unchanged; the Echo-specific public fields are not set here.
     */
    public EchoLocationBarMediator(
            Context context,
            LocationBarLayout locationBarLayout,
            LocationBarDataProvider locationBarDataProvider,
            LocationBarEmbedderUiOverrides embedderUiOverrides,
            ObservableSupplier tabWindowManagerSupplier,
            OverrideUrlLoadingDelegate overrideUrlLoadingDelegate,
            LocaleManager localeManager,
            OneshotSupplierImpl templateUrlServiceSupplier,
            BackKeyBehaviorDelegate backKeyBehavior,
            WindowAndroid windowAndroid,
            boolean isTablet,
            LensController lensController,
            LocationBarMediator$SaveOfflineButtonState saveOfflineButtonState,
            LocationBarMediator$OmniboxUma omniboxUma,
            BooleanSupplier isToolbarMicEnabledSupplier,
            OmniboxSuggestionsDropdownEmbedderImpl dropdownEmbedder,
            ObservableSupplier tabSupplier,
            BrowserControlsStateProvider browserControlsStateProvider,
            LocationBarCoordinator$OfflineDownloader offlineDownloader) {
        super(context,
        locationBarLayout,
        locationBarDataProvider,
        embedderUiOverrides,
        tabWindowManagerSupplier,
        overrideUrlLoadingDelegate,
        localeManager,
        templateUrlServiceSupplier,
        backKeyBehavior,
        windowAndroid,
        isTablet,
        lensController,
        saveOfflineButtonState,
        omniboxUma,
        isToolbarMicEnabledSupplier,
        dropdownEmbedder,
        tabSupplier,
        browserControlsStateProvider,
        offlineDownloader);
    }
}
