/*
 * Builds the tablet autocomplete coordinator and chooses which mediator it uses. The constructor
 * forwards everything to AutocompleteCoordinator. The mediator factory checks the runtime type of
 * the location bar coordinator it receives. A SlateLocationBarCoordinator yields a
 * SlateTabletAutocompleteMediator. That mediator is handed the coordinator through its public
 * field, because its suggestion overrides call handleSuggestionsReceived on it. Any other type is
 * logged through DCheck and yields a plain AutocompleteMediator without those overrides.
 */
package org.chromium.chrome.browser.omnibox.suggestions;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.omnibox.SlateLocationBarCoordinator;

import org.chromium.base.Callback;
import org.chromium.base.supplier.ObservableSupplier;
import org.chromium.base.supplier.Supplier;
import org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl;
import org.chromium.chrome.browser.omnibox.DeferredIMEWindowInsetApplicationCallback;
import org.chromium.chrome.browser.omnibox.LocationBarCoordinator;
import org.chromium.chrome.browser.omnibox.LocationBarDataProvider;
import org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl;
import org.chromium.chrome.browser.omnibox.UrlBarCoordinator;
import org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl;
import org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.modelutil.PropertyModel;

public final class SlateTabletAutocompleteCoordinator extends AutocompleteCoordinator {
    /**
     * Passes every argument unchanged and in the same order to the base constructor, which keeps
     * the base's own meaning for each position regardless of the names used here.
     */
    public SlateTabletAutocompleteCoordinator(
            ViewGroup anchorView,
            LocationBarCoordinator locationBarDelegate,
            OmniboxSuggestionsDropdownEmbedderImpl delegate,
            UrlBarCoordinator textEmbedder,
            Supplier locationBarEventObserverSupplier,
            Supplier modalDialogManagerSupplier,
            Supplier locationBarBusinessLogicSupplier,
            LocationBarDataProvider dataProvider,
            ObservableSupplier propertyModelChangedProcessorSupplier,
            Callback unused,
            Supplier activityLifecycleDispatcher,
            BasicSuggestionProcessor$BookmarkState basicSuggestionProcessorBookmarkState,
            OmniboxActionDelegateImpl
                    basicSuggestionProcessorBookmarkState2,
            OmniboxSuggestionsDropdownScrollListener omniboxSuggestionsDropdownScrollListener,
            ActivityLifecycleDispatcherImpl shareDelegateSupplier,
            boolean singleUrlBarModeTabletEnabled,
            WindowAndroid softKeyboardApi,
            DeferredIMEWindowInsetApplicationCallback softKeyboardApi2) {
        super(
                anchorView,
                locationBarDelegate,
                delegate,
                textEmbedder,
                locationBarEventObserverSupplier,
                modalDialogManagerSupplier,
                locationBarBusinessLogicSupplier,
                dataProvider,
                propertyModelChangedProcessorSupplier,
                unused,
                activityLifecycleDispatcher,
                basicSuggestionProcessorBookmarkState,
                basicSuggestionProcessorBookmarkState2,
                omniboxSuggestionsDropdownScrollListener,
                shareDelegateSupplier,
                singleUrlBarModeTabletEnabled,
                softKeyboardApi,
                softKeyboardApi2);
    }

    /**
     * Despite its name, the second parameter is the LocationBarCoordinator, and only its runtime
     * type decides which mediator class is built. The other arguments reach either constructor in
     * the same order.
     */
    @Override
    public final AutocompleteMediator createAutocompleteMediator(
            Context context,
            LocationBarCoordinator anchorView,
            UrlBarCoordinator autocompleteDelegate,
            PropertyModel delegate,
            Handler urlBar,
            Supplier statusView,
            Supplier statusCoordinator,
            Supplier profileSupplier,
            LocationBarDataProvider whichTintWhenEditing,
            Callback bookmarkBridgeSupplier,
            Supplier omniboxSuggestionsDropdownEmbedder,
            BasicSuggestionProcessor$BookmarkState
                    locationBarDataProvider,
            OmniboxActionDelegateImpl modalDialogManagerSupplier,
            ActivityLifecycleDispatcherImpl
                    locationBarBusinessLogicSupplier,
            OmniboxSuggestionsDropdownEmbedderImpl textEmbedder,
            WindowAndroid locationBarActivityLifecycleDispatcher,
            DeferredIMEWindowInsetApplicationCallback pageCharacteristicsSupplier) {
        // A location bar that is not a SlateLocationBarCoordinator would leave the Slate mediator
        // with no coordinator to forward suggestions to.
        if (!(anchorView instanceof SlateLocationBarCoordinator)) {
            // The mismatch is recorded, and construction then carries on with the plain mediator
            // instead of returning nothing.
            DCheck.logException("AutocompleteDelegate not of type SlateLocationBarCoordinator");
            // The plain mediator keeps the base behaviour, so zero-suggest is not suppressed and
            // suggestion lists are not forwarded to the location bar.
            return new AutocompleteMediator(
                    context,
                    anchorView,
                    autocompleteDelegate,
                    delegate,
                    urlBar,
                    statusView,
                    statusCoordinator,
                    profileSupplier,
                    whichTintWhenEditing,
                    bookmarkBridgeSupplier,
                    omniboxSuggestionsDropdownEmbedder,
                    locationBarDataProvider,
                    modalDialogManagerSupplier,
                    locationBarBusinessLogicSupplier,
                    textEmbedder,
                    locationBarActivityLifecycleDispatcher,
                    pageCharacteristicsSupplier);
        }
        // The cast cannot fail because the instanceof check above ruled out every other type.
        SlateTabletAutocompleteMediator mediator =
                new SlateTabletAutocompleteMediator(
                        context,
                        (SlateLocationBarCoordinator) anchorView,
                        autocompleteDelegate,
                        delegate,
                        urlBar,
                        statusView,
                        statusCoordinator,
                        profileSupplier,
                        whichTintWhenEditing,
                        bookmarkBridgeSupplier,
                        omniboxSuggestionsDropdownEmbedder,
                        locationBarDataProvider,
                        modalDialogManagerSupplier,
                        locationBarBusinessLogicSupplier,
                        textEmbedder,
                        locationBarActivityLifecycleDispatcher,
                        pageCharacteristicsSupplier);
        // The mediator's constructor leaves this field null, and its clearSuggestions and
        // onSuggestionsReceived dereference it, so it must be set before either runs.
        mediator.mSlateLocationBarCoordinator = (SlateLocationBarCoordinator) anchorView;
        return mediator;
    }
}
