// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.AutocompleteController$OnSuggestionsReceivedListener.
package org.chromium.chrome.browser.omnibox.suggestions;

import org.chromium.components.omnibox.AutocompleteResult;

public interface AutocompleteController$OnSuggestionsReceivedListener {
    void onSuggestionsReceived(AutocompleteResult autocompleteResult, boolean isFinalResult);
}
