/*
 * Reports whether suggestion-list animation is enabled and receives omnibox session state changes.
 */
package org.chromium.chrome.browser.omnibox.suggestions;

public interface SuggestionsListAnimationDriver {
    boolean isAnimationEnabled();

    void onOmniboxSessionStateChange(boolean focusChanged);
}
