/*
 * Plugs a mediator variant into the omnibox autocomplete machinery whose text-change and result
 * callbacks do nothing, and leaves every other part of the base coordinator as it is. The
 * constructor forwards all of its arguments unchanged to AutocompleteCoordinator. The factory
 * override swaps in SlateEchoAutocompleteMediator in place of the base mediator type. Both methods
 * are pure pass-throughs, so any change to the base class signatures has to be mirrored here and
 * in the mediator's constructor.
 */
package com.amazon.slate.browser.omnibox;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.omnibox.DeferredIMEWindowInsetApplicationCallback;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl;
import org.chromium.chrome.browser.omnibox.UrlBarCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteMediator;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionsDropdownScrollListener;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.modelutil.PropertyModel;

public final class SlateEchoAutocompleteCoordinator extends AutocompleteCoordinator {
    /**
     * Returns the mediator subclass built from exactly the arguments received, in the order
     * SlateEchoAutocompleteMediator's constructor expects. The four Supplier parameters are raw
     * types, so swapping two of them still compiles but hands the mediator the wrong supplier;
     * keep the order aligned with the base signature.
     */
    @Override // org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator
    public final AutocompleteMediator createAutocompleteMediator(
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
        return new SlateEchoAutocompleteMediator(context, locationBarCoordinator, urlBarCoordinator, propertyModel, handler, supplier, supplier2, supplier3, locationBarDataProvider, callback, supplier4, bookmarkState, omniboxActionDelegateImpl, activityLifecycleDispatcherImpl, omniboxSuggestionsDropdownEmbedderImpl, windowAndroid, deferredIMEWindowInsetApplicationCallback);
    }

    /**
     * Takes the view group, observable supplier, scroll listener and phone-style flag in addition
     * to the mediator inputs. It passes all eighteen arguments to the base constructor in
     * declaration order and keeps no state of its own. As with the factory, the raw Supplier and
     * ObservableSupplier types mean the compiler won't catch an argument passed in the wrong slot.
     */
    public SlateEchoAutocompleteCoordinator(
            ViewGroup viewGroup,
            LocationBarCoordinator locationBarCoordinator,
            OmniboxSuggestionsDropdownEmbedderImpl omniboxSuggestionsDropdownEmbedderImpl,
            UrlBarCoordinator urlBarCoordinator,
            Supplier supplier,
            Supplier supplier2,
            Supplier supplier3,
            LocationBarDataProvider locationBarDataProvider,
            ObservableSupplier observableSupplier,
            Callback callback,
            Supplier supplier4,
            BasicSuggestionProcessor$BookmarkState bookmarkState,
            OmniboxActionDelegateImpl omniboxActionDelegateImpl,
            OmniboxSuggestionsDropdownScrollListener omniboxSuggestionsDropdownScrollListener,
            ActivityLifecycleDispatcherImpl activityLifecycleDispatcherImpl,
            boolean forcePhoneStyleOmnibox,
            WindowAndroid windowAndroid,
            DeferredIMEWindowInsetApplicationCallback deferredIMEWindowInsetApplicationCallback) {
        super(viewGroup, locationBarCoordinator, omniboxSuggestionsDropdownEmbedderImpl, urlBarCoordinator, supplier, supplier2, supplier3, locationBarDataProvider, observableSupplier, callback, supplier4, bookmarkState, omniboxActionDelegateImpl, omniboxSuggestionsDropdownScrollListener, activityLifecycleDispatcherImpl, forcePhoneStyleOmnibox, windowAndroid, deferredIMEWindowInsetApplicationCallback);
    }
}
