// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState.
package org.chromium.chrome.browser.omnibox.suggestions.basic;

public class BasicSuggestionProcessor$BookmarkState {}
