/*
 * Registers the given autocomplete text watcher as a listener on whatever AutocompleteController
 * it is handed, for places that expect a Consumer of the controller.
 */
package com.amazon.slate.autocomplete;

import com.amazon.slate.echo.browser.omnibox.AutocompleteTextWatcher;

import java.util.function.Consumer;

import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteController;

public final class SingleSuggestionAutocompleteTextWatcher$AddControllerListener implements Consumer {
    public final AutocompleteTextWatcher mLocationBarObserver;

    public SingleSuggestionAutocompleteTextWatcher$AddControllerListener(AutocompleteTextWatcher locationBarObserver) {
        this.mLocationBarObserver = locationBarObserver;
    }

    /**
     * Because Consumer is used as a raw type, a non-controller argument fails here with
     * ClassCastException.
     */
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((AutocompleteController) obj).mListeners.add(this.mLocationBarObserver);
    }
}
