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

    /** The navigation delegate before this one (it decides first), or null. */
    public org.chromium.components.external_intents.InterceptNavigationDelegateImpl mChainedDelegate;

    public SlateInterceptNavigationDelegate(org.chromium.content_public.browser.WebContents webContents,
            boolean isIncognito, IntentInterceptor intentInterceptor,
            Object chainedDelegate) {
        mChainedDelegate = chainedDelegate instanceof org.chromium.components.external_intents.InterceptNavigationDelegateImpl
                ? (org.chromium.components.external_intents.InterceptNavigationDelegateImpl) chainedDelegate : null;
        mWebContents = webContents;
        mIsIncognito = isIncognito;
        mIntentInterceptor = intentInterceptor;
    }

    /** Whether the browser leaves a navigation alone: the chained delegate decides, else none is ignored. */
    public void shouldIgnoreNavigation(org.chromium.content_public.browser.NavigationHandle navigationHandle,
            org.chromium.url.GURL escapedUrl, boolean hasUserGesture, boolean isFormSubmit,
            boolean isRendererInitiated, org.chromium.base.RequiredCallback callback) {
        if (mChainedDelegate != null) {
            mChainedDelegate.shouldIgnoreNavigation(navigationHandle, escapedUrl, hasUserGesture, isFormSubmit,
                    isRendererInitiated, callback);
        } else {
            callback.onResult(false);
        }
    }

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
