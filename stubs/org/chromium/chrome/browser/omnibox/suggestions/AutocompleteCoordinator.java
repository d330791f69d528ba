// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.AutocompleteCoordinator:
// the omnibox's suggestions and their dropdown, a list shown under the location bar while it has suggestions.
package org.chromium.chrome.browser.omnibox.suggestions;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import org.chromium.components.omnibox.AutocompleteMatch;
import org.chromium.ui.base.WindowAndroid;
import org.chromium.ui.modelutil.PropertyModel;

import java.util.List;

public class AutocompleteCoordinator {
    public ViewGroup mParent;
    public AutocompleteMediator mMediator;
    public final PropertyModel mListModel = new PropertyModel();
    public LinearLayout mDropdown;
    public PopupWindow mPopup;

    public AutocompleteCoordinator() {}

    public AutocompleteCoordinator(ViewGroup parent, LocationBarCoordinator delegate,
            OmniboxSuggestionsDropdownEmbedderImpl dropdownEmbedder, UrlBarCoordinator urlBarEditingTextProvider,
            Supplier modalDialogManagerSupplier, Supplier activityTabSupplier, Supplier shareDelegateSupplier,
            LocationBarDataProvider locationBarDataProvider, ObservableSupplier profileObservableSupplier,
            Callback bringTabToFrontCallback, Supplier tabWindowManagerSupplier,
            BasicSuggestionProcessor$BookmarkState bookmarkState, OmniboxActionDelegateImpl omniboxActionDelegate,
            OmniboxSuggestionsDropdownScrollListener scrollListener, ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            boolean forcePhoneStyleOmnibox, WindowAndroid windowAndroid,
            DeferredIMEWindowInsetApplicationCallback deferredIMEWindowInsetApplicationCallback) {
        mParent = parent;
        Context context = parent.getContext();
        mMediator = createAutocompleteMediator(context, delegate, urlBarEditingTextProvider, mListModel,
                new Handler(), modalDialogManagerSupplier, activityTabSupplier, shareDelegateSupplier,
                locationBarDataProvider, bringTabToFrontCallback, tabWindowManagerSupplier, bookmarkState,
                omniboxActionDelegate, lifecycleDispatcher, dropdownEmbedder, windowAndroid,
                deferredIMEWindowInsetApplicationCallback);
        mListModel.addObserver((model, key) -> updateDropdown());
    }

    public AutocompleteMediator createAutocompleteMediator(Context context, LocationBarCoordinator delegate,
            UrlBarCoordinator urlBarEditingTextProvider, PropertyModel listPropertyModel, Handler handler,
            Supplier modalDialogManagerSupplier, Supplier activityTabSupplier, Supplier shareDelegateSupplier,
            LocationBarDataProvider locationBarDataProvider, Callback bringTabToFrontCallback,
            Supplier tabWindowManagerSupplier, BasicSuggestionProcessor$BookmarkState bookmarkState,
            OmniboxActionDelegateImpl omniboxActionDelegate, ActivityLifecycleDispatcherImpl lifecycleDispatcher,
            OmniboxSuggestionsDropdownEmbedderImpl embedder, WindowAndroid windowAndroid,
            DeferredIMEWindowInsetApplicationCallback deferredIMEWindowInsetApplicationCallback) {
        return new AutocompleteMediator(context, delegate, urlBarEditingTextProvider, listPropertyModel, handler,
                modalDialogManagerSupplier, activityTabSupplier, shareDelegateSupplier, locationBarDataProvider,
                bringTabToFrontCallback, tabWindowManagerSupplier, bookmarkState, omniboxActionDelegate,
                lifecycleDispatcher, embedder, windowAndroid, deferredIMEWindowInsetApplicationCallback);
    }

    public List<AutocompleteMatch> getSuggestions() {
        return mMediator == null ? java.util.Collections.emptyList() : mMediator.mAutocompleteResult.mSuggestions;
    }

    public void updateDropdown() {
        List<AutocompleteMatch> matches = getSuggestions();
        if (matches.isEmpty()) {
            if (mPopup != null) {
                mPopup.dismiss();
            }
            return;
        }
        Context context = mParent.getContext();
        if (mDropdown == null) {
            mDropdown = new LinearLayout(context);
            mDropdown.setOrientation(LinearLayout.VERTICAL);
            mDropdown.setBackgroundColor(0xFFFFFFFF);
            // Draws the suggestions as plain text rows in a popup under the parent in this stub,
            // not with the engine's suggestion views.
            mPopup = new PopupWindow(mDropdown, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        mDropdown.removeAllViews();
        for (AutocompleteMatch match : matches) {
            TextView row = new TextView(context);
            row.setText(match.getDisplayText() + "  " + match.getDescription());
            row.setTextColor(0xFF202124);
            row.setPadding(24, 16, 24, 16);
            row.setOnClickListener(v -> mMediator.onSuggestionClicked(match));
            mDropdown.addView(row);
        }
        if (!mPopup.isShowing() && mParent.getWindowToken() != null) {
            mPopup.showAsDropDown(mParent);
        }
    }

    public void onNativeInitialized() {
        mMediator.onNativeInitialized();
    }

    public void onUrlFocusChange(boolean hasFocus) {
        mMediator.onUrlFocusChange(hasFocus);
    }

    public void onTextChanged(String text) {
        mMediator.onTextChanged(text);
    }

    public String getDefaultMatchUrl() {
        return mMediator.getDefaultMatchUrl();
    }

    /**
     * Does nothing in this stub; the engine's coordinator recolors the dropdown for the given
     * scheme.
     */
    public void updateVisualsForState(int brandedColorScheme) {}

    public void destroy() {
        if (mPopup != null) {
            mPopup.dismiss();
        }
        mMediator.destroy();
    }

    /** The default match of a text typed in the omnibox (its URL, or a search for it), or null. */
    public static org.chromium.components.omnibox.AutocompleteMatch classify(
            org.chromium.chrome.browser.profiles.Profile profile, String text) {
        java.util.List<org.chromium.components.omnibox.AutocompleteMatch> matches =
                AutocompleteMediator.classify(text).mSuggestions;
        return matches.isEmpty() ? null : matches.get(0);
    }
}
