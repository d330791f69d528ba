/*
 * Suggestion mediator for the tablet location bar that alternates the bar's content panel with the
 * suggestion list. Hiding suggestions, or receiving none, shows the panel, and receiving any hides
 * it. It reaches the panel through the delegate, which it keeps as a SlateLocationBarTablet.
 */
package com.amazon.slate.browser.omnibox;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.slate.browser.toolbar.SlateLocationBarTablet;

import java.util.List;

import org.chromium.chrome.browser.omnibox.UrlBarEditingTextStateProvider;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteDelegate;
import org.chromium.chrome.browser.omnibox.suggestions.AutocompleteMediator;
import org.chromium.chrome.browser.omnibox.suggestions.OmniboxSuggestion;
import org.chromium.ui.modelutil.PropertyModel;

/**
 * Autocomplete mediator that never starts zero suggest and shows the location bar content panel
 * whenever there are no suggestions.
 */
public class SlateTabletAutocompleteMediator extends AutocompleteMediator {

    public SlateLocationBarTablet mLocationBar;

    public SlateTabletAutocompleteMediator(Context context, AutocompleteDelegate delegate,
            UrlBarEditingTextStateProvider urlBarEditingTextProvider, PropertyModel listPropertyModel) {
        super(context, delegate, urlBarEditingTextProvider, listPropertyModel);

        // Throws ClassCastException if the delegate is any other AutocompleteDelegate.
        mLocationBar = (SlateLocationBarTablet) delegate;
    }

    @Override
    public void startZeroSuggest() {
        // Do nothing.
    }

    @Override
    public void hideSuggestions() {
        // The superclass hides the list first, then the panel takes its place.
        super.hideSuggestions();
        mLocationBar.showContentPanel();
    }

    @Override
    public void onSuggestionsReceived(List<OmniboxSuggestion> newSuggestions, String inlineAutocompleteText) {
        // The superclass handles the list first; only the panel's visibility is adjusted here.
        super.onSuggestionsReceived(newSuggestions, inlineAutocompleteText);

        // Null and empty lists both count as no suggestions.
        if (newSuggestions == null || newSuggestions.isEmpty()) {
            mLocationBar.showContentPanel();
        } else {
            LinearLayout contentPanel = mLocationBar.mContentPanel;
            // If the bar has no panel, nothing is hidden.
            if (contentPanel != null) {
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

}
