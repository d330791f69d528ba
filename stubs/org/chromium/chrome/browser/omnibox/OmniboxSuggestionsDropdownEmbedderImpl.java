// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl.
package org.chromium.chrome.browser.omnibox;

public class OmniboxSuggestionsDropdownEmbedderImpl {}
