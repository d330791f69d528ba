/*
 * Autocomplete coordinator that differs from its superclass only in its mediator factory, which
 * returns a SlateTabletAutocompleteMediator. The tablet-specific suggestion and content-panel
 * behaviour therefore comes from that mediator.
 */
package com.amazon.slate.browser.omnibox;

import android.content.Context;
import android.view.ViewGroup;

import org.chromium.chrome.browser.omnibox.UrlBarEditingTextStateProvider;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinatorImpl;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteDelegate;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteMediator;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestionListEmbedder;
import org.chromium.ui.modelutil.PropertyModel;

/**
 * Autocomplete coordinator that uses a {@link SlateTabletAutocompleteMediator}.
 */
public class SlateTabletAutocompleteCoordinator extends AutocompleteCoordinatorImpl {

    public SlateTabletAutocompleteCoordinator(ViewGroup parent, AutocompleteDelegate delegate,
            OmniboxSuggestionListEmbedder listEmbedder,
            UrlBarEditingTextStateProvider urlBarEditingTextProvider) {
        super(parent, delegate, listEmbedder, urlBarEditingTextProvider);
    }

    /**
     * The returned mediator casts the delegate to SlateLocationBarTablet, so the delegate given
     * here must be one.
     */
    @Override
    public AutocompleteMediator createMediator(Context context, AutocompleteDelegate delegate,
            UrlBarEditingTextStateProvider urlBarEditingTextStateProvider, PropertyModel listModel) {
        return new SlateTabletAutocompleteMediator(
                context, delegate, urlBarEditingTextStateProvider, listModel);
    }

}
