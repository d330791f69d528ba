// Stand-in for the Chromium engine's org.chromium.components.omnibox.AutocompleteResult: the suggestions for
// one input.
package org.chromium.components.omnibox;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the suggestion list it is given and hands back that same list.
 */
public class AutocompleteResult {
    public static final AutocompleteResult EMPTY_RESULT = new AutocompleteResult(new ArrayList<>());

    public final List<AutocompleteMatch> mSuggestions;

    public AutocompleteResult(List<AutocompleteMatch> suggestions) {
        mSuggestions = suggestions;
    }

    public List<AutocompleteMatch> getSuggestionsList() {
        return mSuggestions;
    }
}
