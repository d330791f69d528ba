// Stand-in for the Chromium engine's org.chromium.components.omnibox.AutocompleteMatch: one omnibox
// suggestion.
package org.chromium.components.omnibox;

import org.chromium.url.GURL;

public class AutocompleteMatch {
    public static final int TYPE_URL_WHAT_YOU_TYPED = 0;
    public static final int TYPE_SEARCH_WHAT_YOU_TYPED = 8;

    public final int mType;
    public final String mDisplayText;
    public final String mDescription;
    public final GURL mUrl;
    /** Whether the match may be the default one (taken on Enter), and the text it completes the input with. */
    public boolean mAllowedToBeDefaultMatch;
    public String mInlineAutocompletion = "";

    public AutocompleteMatch(int type, String displayText, String description, GURL url) {
        mType = type;
        mDisplayText = displayText;
        mDescription = description;
        mUrl = url;
    }

    public int getType() {
        return mType;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    public String getDescription() {
        return mDescription;
    }

    public GURL getUrl() {
        return mUrl;
    }

    public boolean isSearchSuggestion() {
        return mType == TYPE_SEARCH_WHAT_YOU_TYPED;
    }
}
