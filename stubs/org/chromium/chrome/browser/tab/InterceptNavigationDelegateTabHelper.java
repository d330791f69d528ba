// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab.InterceptNavigationDelegateTabHelper:
// the tab's navigation interceptor, kept as the tab's user data.
package org.chromium.chrome.browser.tab;

import org.chromium.base.UserData;

public class InterceptNavigationDelegateTabHelper implements UserData {
    public Object mInterceptNavigationDelegate;
}
