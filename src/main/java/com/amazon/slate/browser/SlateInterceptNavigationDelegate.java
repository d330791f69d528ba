// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.browser;

public class SlateInterceptNavigationDelegate {
    public SlateInterceptNavigationDelegate() {}
    public SlateInterceptNavigationDelegate(org.chromium.content_public.browser.WebContents a0, boolean a1, java.lang.Object a2, com.amazon.slate.browser.BingSearchUrlListener a3, java.lang.Object a4) {}
    public java.lang.Object recovery;
}
