// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.AutocompleteController: the
// profile's autocomplete. The engine's providers (history, suggest server) are not rebuilt: the URLs of the
// profile's bookmarks that start with the input (after the scheme and "www.") complete it inline, and the input
// itself is a match.
package org.chromium.chrome.browser.omnibox.suggestions;

import org.chromium.chrome.browser.bookmarks.BookmarkModel;
import org.chromium.chrome.browser.profiles.Profile;
import org.chromium.components.omnibox.AutocompleteMatch;
import org.chromium.components.omnibox.AutocompleteResult;
import org.chromium.url.GURL;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class AutocompleteController {
    public final Profile mProfile;
    public AutocompleteController$OnSuggestionsReceivedListener mListener;
    /** Further listeners told of each result. */
    public final List<AutocompleteController$OnSuggestionsReceivedListener> mListeners = new ArrayList<>();

    public AutocompleteController(Profile profile) {
        mProfile = profile;
    }

    public static Optional<AutocompleteController> getForProfile(Profile profile) {
        // Builds a new controller on each call in this stub, unlike the engine, which keeps one
        // controller per profile.
        return Optional.ofNullable(profile == null ? null : new AutocompleteController(profile));
    }

    public void setOnSuggestionsReceivedListener(AutocompleteController$OnSuggestionsReceivedListener listener) {
        mListener = listener;
    }

    public void start(Profile profile, GURL currentUrl, int pageClassification, String text, int cursorPosition,
            boolean preventInlineAutocomplete, boolean isFocusedFromFakebox, boolean isOnFocusContext) {
        List<AutocompleteMatch> matches = new ArrayList<>();
        String typed = text.toLowerCase();
        BookmarkModel bookmarks = BookmarkModel.getForProfile(profile);
        for (org.chromium.components.bookmarks.BookmarkId id : bookmarks.searchBookmarks(typed, 100)) {
            String url = bookmarks.getBookmarkById(id).getUrl().getSpec();
            String bare = url.replaceFirst("^[a-z]+://", "").replaceFirst("^www\\.", "");
            if (!typed.isEmpty() && bare.startsWith(typed) && bare.length() > typed.length()) {
                AutocompleteMatch match = new AutocompleteMatch(0, bare, url, new GURL(url));
                match.mAllowedToBeDefaultMatch = true;
                match.mInlineAutocompletion = bare.substring(typed.length());
                matches.add(match);
            }
        }
        AutocompleteMatch whatYouTyped = new AutocompleteMatch(AutocompleteMatch.TYPE_URL_WHAT_YOU_TYPED, text, text, null);
        matches.add(whatYouTyped);
        AutocompleteResult result = new AutocompleteResult(matches);
        if (mListener != null) {
            // Results arrive at once on the calling thread and always as final here; the engine's
            // controller delivers them later, possibly in several non-final batches.
            mListener.onSuggestionsReceived(result, true);
        }
        for (AutocompleteController$OnSuggestionsReceivedListener listener : new ArrayList<>(mListeners)) {
            listener.onSuggestionsReceived(result, true);
        }
    }

    /** The older form: the controller's own profile. */
    public void start(GURL currentUrl, int pageClassification, String text, int cursorPosition,
            boolean preventInlineAutocomplete) {
        start(mProfile, currentUrl, pageClassification, text, cursorPosition, preventInlineAutocomplete, false, false);
    }
}
