/*
 * Extends AutocompleteMediator so the location bar coordinator in the public field sees every
 * suggestion change. Received results are forwarded after the base has processed them, and
 * clearing forwards an empty list. Zero-suggest requests do nothing. The field is filled by the
 * factory in SlateTabletAutocompleteCoordinator after construction.
 */
package org.chromium.chrome.browser.omnibox.suggestions;

import android.content.Context;
import android.os.Handler;

import com.amazon.slate.browser.omnibox.SlateLocationBarCoordinator;

import java.util.ArrayList;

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
import org.chromium.components.omnibox.AutocompleteResult;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.modelutil.PropertyModel;

public final class SlateTabletAutocompleteMediator extends AutocompleteMediator {
    /**
     * Null until assigned from outside after construction; both forwarding overrides use it
     * without a null check.
     */
    public SlateLocationBarCoordinator mSlateLocationBarCoordinator;

    /**
     * Forwards every argument unchanged and in order to the base, without setting the coordinator
     * field.
     */
    public SlateTabletAutocompleteMediator(
            Context context,
            LocationBarCoordinator anchorView,
            UrlBarCoordinator autocompleteDelegate,
            PropertyModel delegate,
            Handler profileSupplier,
            Supplier whichTintWhenEditing,
            Supplier bookmarkBridgeSupplier,
            Supplier omniboxSuggestionsDropdownEmbedder,
            LocationBarDataProvider modalDialogManagerSupplier,
            Callback locationBarBusinessLogicSupplier,
            Supplier activityLifecycleDispatcher,
            BasicSuggestionProcessor$BookmarkState basicSuggestionProcessorBookmarkState,
            OmniboxActionDelegateImpl
                    locationBarActivityLifecycleDispatcher2,
            ActivityLifecycleDispatcherImpl pageCharacteristicsSupplier,
            OmniboxSuggestionsDropdownEmbedderImpl textEmbedder,
            WindowAndroid locationBarActivityLifecycleDispatcher,
            DeferredIMEWindowInsetApplicationCallback omniboxSuggestionsDropdownEmbedder2) {
        super(
                context,
                anchorView,
                autocompleteDelegate,
                delegate,
                profileSupplier,
                whichTintWhenEditing,
                bookmarkBridgeSupplier,
                omniboxSuggestionsDropdownEmbedder,
                modalDialogManagerSupplier,
                locationBarBusinessLogicSupplier,
                activityLifecycleDispatcher,
                basicSuggestionProcessorBookmarkState,
                locationBarActivityLifecycleDispatcher2,
                pageCharacteristicsSupplier,
                textEmbedder,
                locationBarActivityLifecycleDispatcher,
                omniboxSuggestionsDropdownEmbedder2);
    }

    @Override
    public final void clearSuggestions() {
        super.clearSuggestions();
        // The base clears its own state first, then a fresh empty list tells the coordinator there
        // are now zero suggestions.
        mSlateLocationBarCoordinator.handleSuggestionsReceived(new ArrayList());
    }

    /* This is overridden to not send a Zero Suggest in Slate*/
    @Override
    public final void startZeroSuggest() {}

    @Override
    public final void onSuggestionsReceived(AutocompleteResult autocompleteResult, boolean b) {
        // The base processes the result first; only the result's mSuggestions list is forwarded,
        // and the boolean reaches only the base.
        super.onSuggestionsReceived(autocompleteResult, b);
        mSlateLocationBarCoordinator.handleSuggestionsReceived(autocompleteResult.mSuggestions);
    }
}
