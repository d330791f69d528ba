// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.AutocompleteMediator:
// turns what the user types into suggestions. The engine's autocomplete providers (history, suggest server)
// are not rebuilt; the input itself gives the suggestions: the URL it names, if it names one, and a search
// for it with the default search engine.
package org.chromium.chrome.browser.omnibox.suggestions;

import android.content.Context;
import android.os.Handler;

import org.chromium.base.Callback;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.omnibox.DeferredIMEWindowInsetApplicationCallback;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl;
import org.chromium.chrome.browser.omnibox.UrlBarCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState;
import org.chromium.chrome.browser.profiles.ProfileManager;
import org.chromium.components.omnibox.AutocompleteMatch;
import org.chromium.components.omnibox.AutocompleteResult;
import org.chromium.components.search_engines.TemplateUrlService;
import org.chromium.components.url_formatter.UrlFormatter;
import org.chromium.ui.base.PageTransition;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.modelutil.PropertyModel;
import org.chromium.url.GURL;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteMediator {
    public final Context mContext;
    public final LocationBarCoordinator mDelegate;
    public final UrlBarCoordinator mUrlBarEditingTextProvider;
    public final PropertyModel mListPropertyModel;
    public final LocationBarDataProvider mDataProvider;
    public AutocompleteResult mAutocompleteResult = AutocompleteResult.EMPTY_RESULT;
    public boolean mUrlHasFocus;
    public boolean mNativeInitialized;

    public AutocompleteMediator(Context context, LocationBarCoordinator delegate,
            UrlBarCoordinator urlBarEditingTextProvider, PropertyModel listPropertyModel, Handler handler,
            Supplier modalDialogManagerSupplier, Supplier activityTabSupplier, Supplier shareDelegateSupplier,
            LocationBarDataProvider locationBarDataProvider, Callback bringTabToFrontCallback,
            Supplier tabWindowManagerSupplier, BasicSuggestionProcessor$BookmarkState bookmarkState,
            OmniboxActionDelegateImpl omniboxActionDelegate, ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            OmniboxSuggestionsDropdownEmbedderImpl embedder, WindowAndroid windowAndroid,
            DeferredIMEWindowInsetApplicationCallback deferredIMEWindowInsetApplicationCallback) {
        mContext = context;
        mDelegate = delegate;
        mUrlBarEditingTextProvider = urlBarEditingTextProvider;
        mListPropertyModel = listPropertyModel;
        mDataProvider = locationBarDataProvider;
    }

    public void onNativeInitialized() {
        // Only sets a flag in this stub; the engine's mediator also sets up its autocomplete
        // controller at this point.
        mNativeInitialized = true;
    }

    public void onUrlFocusChange(boolean hasFocus) {
        mUrlHasFocus = hasFocus;
        if (hasFocus) {
            startZeroSuggest();
        } else {
            clearSuggestions();
        }
    }

    /** Suggestions for an empty, focused URL bar; none here. */
    public void startZeroSuggest() {}

    public void onTextChanged(String textWithoutAutocomplete) {
        String text = textWithoutAutocomplete == null ? "" : textWithoutAutocomplete.trim();
        if (text.isEmpty()) {
            clearSuggestions();
            return;
        }
        // Suggestions are computed at once on the calling thread here; the engine's mediator
        // starts its controller and receives them later.
        onSuggestionsReceived(classify(text), true);
    }

    /** The suggestions for a typed text: the URL it names first, if any, and a search for it. */
    public static AutocompleteResult classify(String text) {
        List<AutocompleteMatch> matches = new ArrayList<>();
        GURL fixed = UrlFormatter.fixupUrl(text);
        boolean looksLikeUrl = !text.contains(" ") && fixed.isValid()
                && (text.contains("://") || fixed.getHost().contains(".") || "localhost".equals(fixed.getHost()));
        if (looksLikeUrl) {
            matches.add(new AutocompleteMatch(AutocompleteMatch.TYPE_URL_WHAT_YOU_TYPED, text, fixed.getSpec(), fixed));
        }
        TemplateUrlService service = TemplateUrlService.getForProfile(ProfileManager.getLastUsedRegularProfile());
        String searchUrl = service.getUrlForSearchQuery(text);
        if (searchUrl != null) {
            matches.add(new AutocompleteMatch(AutocompleteMatch.TYPE_SEARCH_WHAT_YOU_TYPED, text,
                    service.getDefaultSearchEngineTemplateUrl().getShortName(), new GURL(searchUrl)));
        }
        return new AutocompleteResult(matches);
    }

    public void onSuggestionsReceived(AutocompleteResult autocompleteResult, boolean isFinal) {
        mAutocompleteResult = autocompleteResult;
        mListPropertyModel.set(SuggestionListProperties.SUGGESTION_MODELS, autocompleteResult.mSuggestions);
    }

    public int getSuggestionCount() {
        return mAutocompleteResult.mSuggestions.size();
    }

    public void clearSuggestions() {
        mAutocompleteResult = AutocompleteResult.EMPTY_RESULT;
        mListPropertyModel.set(SuggestionListProperties.SUGGESTION_MODELS, new ArrayList<AutocompleteMatch>());
    }

    /** Loads a suggestion, as a click on it does. */
    public void onSuggestionClicked(AutocompleteMatch match) {
        int transition = match.isSearchSuggestion() ? PageTransition.GENERATED : PageTransition.TYPED;
        mDelegate.loadUrl(match.getUrl().getSpec(), transition, 0);
    }

    public String getDefaultMatchUrl() {
        List<AutocompleteMatch> matches = mAutocompleteResult.mSuggestions;
        return matches.isEmpty() ? null : matches.get(0).getUrl().getSpec();
    }

    public void destroy() {}

    /** The newer form, with whether the text came from focusing the omnibox. */
    public void onTextChanged(String textWithoutAutocomplete, boolean isOnFocusContext) {
        onTextChanged(textWithoutAutocomplete);
    }
}
