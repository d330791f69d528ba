// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.CustomTabActivityNavigationController:
// leaves the custom tab: its page opens in the browser, and the custom tab closes.
package org.chromium.chrome.browser.customtabs;

import android.content.Intent;
import android.net.Uri;

import org.chromium.chrome.browser.tab.Tab;

public class CustomTabActivityNavigationController {
    public final BaseCustomTabActivity mActivity;

    public CustomTabActivityNavigationController(BaseCustomTabActivity activity) {
        mActivity = activity;
    }

    public boolean openCurrentUrlInBrowser() {
        Tab tab = mActivity.mTabProvider.mTab;
        if (tab == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tab.getUrl().getSpec()));
        intent.setPackage(mActivity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
        return true;
    }
}
