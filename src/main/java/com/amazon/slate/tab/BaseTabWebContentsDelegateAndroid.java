package com.amazon.slate.tab;

import com.amazon.slate.browser.tab.BaseTab;

import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid;
import org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroidImpl;

/** The web contents delegate of the browser's tabs: the tab's own handling over the upstream delegate. */
public class BaseTabWebContentsDelegateAndroid extends TabWebContentsDelegateAndroidImpl {
    public BaseTabWebContentsDelegateAndroid(BaseTab tab, TabWebContentsDelegateAndroid delegate) {
        super(tab, delegate);
    }
}
