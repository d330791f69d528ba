package com.amazon.slate.autocomplete;

import com.amazon.slate.echo.browser.omnibox.EchoLocationBarCoordinator$1;

import java.util.function.Consumer;

import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteController;

/**
 * Subscribes the given location bar observer to the controller's listeners; nothing in this class
 * ever removes it again.
 */
public final class SingleSuggestionAutocompleteTextWatcher$$ExternalSyntheticLambda1 implements Consumer {
    public final EchoLocationBarCoordinator$1 mLocationBarObserver;

    public SingleSuggestionAutocompleteTextWatcher$$ExternalSyntheticLambda1(EchoLocationBarCoordinator$1 locationBarObserver) {
        this.mLocationBarObserver = locationBarObserver;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        ((AutocompleteController) obj).mListeners.add(this.mLocationBarObserver);
    }
}
