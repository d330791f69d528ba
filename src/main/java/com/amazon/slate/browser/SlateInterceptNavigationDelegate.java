// Written from its callers: the members they name (the composited tabs' delegate keeps what it is given).
package com.amazon.slate.browser;

/**
 * Decides, for each navigation of a tab's page, whether another app handles it; the tab's intent
 * interceptor finds that app.
 */
public class SlateInterceptNavigationDelegate {
    public org.chromium.content_public.browser.WebContents mWebContents;
    public boolean mIsIncognito;
    public IntentInterceptor mIntentInterceptor;

    public SlateInterceptNavigationDelegate() {}
    public SlateInterceptNavigationDelegate(org.chromium.content_public.browser.WebContents a0, boolean a1, java.lang.Object a2, com.amazon.slate.browser.BingSearchUrlListener a3, java.lang.Object a4) {}
    public java.lang.Object recovery;

    /** The composited activity's tabs' delegate. */
    public SlateInterceptNavigationDelegate(org.chromium.content_public.browser.WebContents webContents,
            boolean isIncognito, IntentInterceptor intentInterceptor) {
        mWebContents = webContents;
        mIsIncognito = isIncognito;
        mIntentInterceptor = intentInterceptor;
    }

    public IntentInterceptor getIntentInterceptor() {
        return mIntentInterceptor;
    }
}
