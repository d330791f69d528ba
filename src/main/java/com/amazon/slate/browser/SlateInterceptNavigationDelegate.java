// Written from its callers: the members they name (the composited tabs' delegate keeps what it is given).
package com.amazon.slate.browser;

/**
 * Decides, for each navigation of a tab's page, whether another app handles it; the tab's intent
 * interceptor finds that app.
 */
public class SlateInterceptNavigationDelegate
        implements org.chromium.components.navigation_interception.InterceptNavigationDelegate {
    public org.chromium.content_public.browser.WebContents mWebContents;
    public boolean mIsIncognito;
    public IntentInterceptor mIntentInterceptor;

    public SlateInterceptNavigationDelegate() {}
    /** The tablet tabs' delegate: the engine asks it before each navigation of the web contents. */
    public SlateInterceptNavigationDelegate(org.chromium.content_public.browser.WebContents webContents,
            boolean isIncognito, IntentInterceptor intentInterceptor,
            com.amazon.slate.browser.BingSearchUrlListener bingSearchUrlListener, Object chainedDelegate) {
        this(webContents, isIncognito, intentInterceptor, chainedDelegate);
        if (webContents instanceof org.chromium.content.browser.webcontents.WebContentsImpl) {
            ((org.chromium.content.browser.webcontents.WebContentsImpl) webContents).mInterceptNavigationDelegate = this;
        }
    }
    /** Sees each URL before the tab navigates to it and may take the navigation over. */
    public UrlInterceptor mUrlInterceptor;

    /** The URL interceptor decides first; then an address another app takes goes to that app. */
    @Override
    public boolean shouldIgnoreNavigation(org.chromium.components.navigation_interception.NavigationParams params) {
        return (mUrlInterceptor != null && mUrlInterceptor.maybeInterceptUrl(params.url))
                || (mIntentInterceptor != null && mIntentInterceptor.maybeInterceptUrl(params.url));
    }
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
