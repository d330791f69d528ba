package com.amazon.slate.tab;

public class BaseTabWebContentsDelegateAndroid extends org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroidImpl {
    public BaseTabWebContentsDelegateAndroid() {}
    public BaseTabWebContentsDelegateAndroid(com.amazon.slate.browser.tab.BaseTab a0, org.chromium.chrome.browser.tab.TabWebContentsDelegateAndroid a1) {}
}
