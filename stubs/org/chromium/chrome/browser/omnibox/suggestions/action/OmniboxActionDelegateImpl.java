// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.suggestions.action.OmniboxActionDelegateImpl:
// what omnibox actions (open a URL, a new tab, password settings) do.
package org.chromium.chrome.browser.omnibox.suggestions.action;

import android.content.Context;

import org.chromium.base.Callback;
import org.chromium.base.supplier.Supplier;

public class OmniboxActionDelegateImpl {
    public final Context mContext;
    public final Supplier mTabSupplier;
    public final Callback<String> mOpenUrlInExistingTabElseNewTabCb;
    public final Runnable mOpenIncognitoTabCb;
    public final Runnable mOpenPasswordSettingsCb;
    public final Runnable mOpenQuickDeleteCb;

    public OmniboxActionDelegateImpl(Context context, Supplier tabSupplier,
            Callback<String> openUrlInExistingTabElseNewTabCb, Runnable openIncognitoTabCb,
            Runnable openPasswordSettingsCb, Runnable openQuickDeleteCb) {
        mContext = context;
        mTabSupplier = tabSupplier;
        mOpenUrlInExistingTabElseNewTabCb = openUrlInExistingTabElseNewTabCb;
        mOpenIncognitoTabCb = openIncognitoTabCb;
        mOpenPasswordSettingsCb = openPasswordSettingsCb;
        mOpenQuickDeleteCb = openQuickDeleteCb;
    }

    public void openUrl(String url) {
        mOpenUrlInExistingTabElseNewTabCb.onResult(url);
    }

    public void openIncognitoTab() {
        mOpenIncognitoTabCb.run();
    }

    public void openPasswordSettings() {
        mOpenPasswordSettingsCb.run();
    }
}
