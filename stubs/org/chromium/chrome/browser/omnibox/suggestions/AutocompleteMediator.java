// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.AutocompleteMediator (not in this tree): a plain stand-in with the members the code calls.
package org.chromium.chrome.browser.omnibox.suggestions;

public class AutocompleteMediator {
    public AutocompleteMediator() {}
    public void clearSuggestions() {}
    public void onSuggestionsReceived(org.chromium.components.omnibox.AutocompleteResult a0, boolean a1) {}
    public AutocompleteMediator(android.content.Context a0, org.chromium.chrome.browser.omnibox.LocationBarCoordinator a1, org.chromium.chrome.browser.omnibox.UrlBarCoordinator a2, org.chromium.ui.modelutil.PropertyModel a3, android.os.Handler a4, org.chromium.base.supplier.Supplier a5, org.chromium.base.supplier.Supplier a6, org.chromium.base.supplier.Supplier a7, org.chromium.chrome.browser.omnibox.LocationBarDataProvider a8, org.chromium.base.Callback a9, org.chromium.base.supplier.Supplier a10, org.chromium.chrome.browser.omnibox.suggestions.basic.BasicSuggestionProcessor$BookmarkState a11, org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl a12, org.chromium.chrome.browser.init.ActivityLifecycleDispatcherImpl a13, org.chromium.chrome.browser.omnibox.OmniboxSuggestionsDropdownEmbedderImpl a14, org.chromium.ui.base.WindowAndroid a15, org.chromium.chrome.browser.omnibox.DeferredIMEWindowInsetApplicationCallback a16) {}
    public void startZeroSuggest() {}
}
