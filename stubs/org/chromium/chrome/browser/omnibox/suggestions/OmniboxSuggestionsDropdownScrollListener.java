// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionsDropdownScrollListener.
package org.chromium.chrome.browser.omnibox.suggestions;

public interface OmniboxSuggestionsDropdownScrollListener {
    default void onSuggestionDropdownScroll() {}

    default void onSuggestionDropdownOverscrolledToTop() {}
}
