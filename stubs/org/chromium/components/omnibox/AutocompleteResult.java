// Stand-in for the Chromium engine's org.chromium.components.omnibox.AutocompleteResult (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.components.omnibox;

public class AutocompleteResult {
    public java.util.List mSuggestions;
}
