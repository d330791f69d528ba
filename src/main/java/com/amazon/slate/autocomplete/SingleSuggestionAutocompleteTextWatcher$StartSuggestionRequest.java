/*
 * Captures a text watcher, a tab and query text. When handed an AutocompleteController, it marks
 * the watcher as waiting and starts a suggestion request for that text against the tab's current
 * URL.
 */
package com.amazon.slate.autocomplete;

import com.amazon.slate.echo.browser.omnibox.AutocompleteTextWatcher;

import java.util.function.Consumer;

import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteController;
import org.chromium.chrome.browser.tab.Tab;

public final class SingleSuggestionAutocompleteTextWatcher$StartSuggestionRequest implements Consumer {
    public final AutocompleteTextWatcher mLocationBarObserver;
    public final Tab mTab;
    public final String mText;

    public SingleSuggestionAutocompleteTextWatcher$StartSuggestionRequest(AutocompleteTextWatcher locationBarObserver, Tab tab, String text) {
        this.mLocationBarObserver = locationBarObserver;
        this.mTab = tab;
        this.mText = text;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        AutocompleteController controller = (AutocompleteController) obj;
        AutocompleteTextWatcher locationBarObserver = this.mLocationBarObserver;
        Tab tab = this.mTab;
        String text = this.mText;
        // Set before start, so the flag is already true by the time any result is delivered.
        locationBarObserver.mIsWaitingForSuggestion = true;
        // The position argument is one less than the text length; for "abc" it is 2.
        controller.start(tab.getUrl(), 2, text, text.length() - 1, false);
    }
}
