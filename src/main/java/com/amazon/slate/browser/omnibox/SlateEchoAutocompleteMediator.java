/*
 * Provides an AutocompleteMediator whose onTextChanged and onSuggestionsReceived overrides are
 * empty and never call super. As a result, whatever the base mediator does when the user types or
 * when autocomplete results arrive is skipped. Construction is a straight pass-through of every
 * argument to AutocompleteMediator, and instances come from SlateEchoAutocompleteCoordinator's
 * factory override. Elsewhere in the shown code, suggestion requests are started directly on the
 * controller, and a text watcher is added to the controller's listener list rather than going
 * through these callbacks.
 */
package com.amazon.slate.browser.omnibox;

import android.content.Context;
import android.os.Handler;

import org.chromium.base.Callback;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.omnibox.DeferredIMEWindowInsetApplicationCallback;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl;
import org.chromium.chrome.browser.omnibox.UrlBarCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteMediator;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState;
import org.chromium.components.omnibox.AutocompleteResult;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.modelutil.PropertyModel;

/**
 * Partial and final result batches are dropped alike, since onSuggestionsReceived ignores isFinal.
 * Text input is ignored whether or not isOnFocusContext is set.
 */
public final class SlateEchoAutocompleteMediator extends AutocompleteMediator {
    // Intentionally ignores received suggestions.
    @Override
    public final void onSuggestionsReceived(AutocompleteResult autocompleteResult, boolean isFinal) {
    }

    public SlateEchoAutocompleteMediator(
            Context context,
            LocationBarCoordinator locationBarCoordinator,
            UrlBarCoordinator urlBarCoordinator,
            PropertyModel propertyModel,
            Handler handler,
            Supplier supplier,
            Supplier supplier2,
            Supplier supplier3,
            LocationBarDataProvider locationBarDataProvider,
            Callback callback,
            Supplier supplier4,
            BasicSuggestionProcessor$BookmarkState bookmarkState,
            OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            ActivityLifecycleDispatcherImpl activityLifecycleDispatcherImpl,
            OmniboxSuggestionsDropdownEmbedderImpl omniboxSuggestionsDropdownEmbedderImpl,
            WindowAndroid windowAndroid,
            DeferredIMEWindowInsetApplicationCallback deferredIMEWindowInsetApplicationCallback) {
        // Arguments must stay in the base constructor's order; the raw Supplier types won't flag a
        // swap.
        super(context, locationBarCoordinator, urlBarCoordinator, propertyModel, handler, supplier, supplier2, supplier3, locationBarDataProvider, callback, supplier4, bookmarkState, omniboxActionDelegateImpl, activityLifecycleDispatcherImpl, omniboxSuggestionsDropdownEmbedderImpl, windowAndroid, deferredIMEWindowInsetApplicationCallback);
    }

    // Intentionally ignores text changes.
    @Override
    public final void onTextChanged(String textWithoutAutocomplete, boolean isOnFocusContext) {
    }
}
