/*
 * Turns tab events into AlexaWebViewClient page callbacks and AlexaWebChromeClient title updates
 * for a bound SlateAlexaWebView. Each handler reads the client from the view when the event
 * arrives, and does nothing if that client is null. Full page loads report start and finish
 * through the page load handlers. Same-document navigations report them through the navigation
 * start and finish handlers instead. When the tab is destroyed, the view's tab reference is
 * cleared, and every view method checks that reference before using it.
 */
package com.amazon.slate.echo.awa;

import android.util.Log;

import com.amazon.alexa.AWA.client.AlexaWebViewClient;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.content_public.browser.NavigationHandle;
import org.chromium.url.GURL;

/**
 * Implement TabObserver to transform chrome events into AlexaWebViewClient callbacks.
 */
public final class SlateAlexaWebViewTabObserver extends EmptyTabObserver {

    /**
     * This view is shared state: its clients are read on each event, and its tab is cleared when
     * the tab is destroyed.
     */
    public final SlateAlexaWebView webView;

    public SlateAlexaWebViewTabObserver(SlateAlexaWebView view) {
        this.webView = view;
    }

    /**
     * Called when a load progress change is detected by Tab.
     */
    @Override
    public final void onLoadProgressChanged(TabImpl tab, float progress) {
        // No-op
    }

    // For same-document navigations, relay "page started" and "page finished" as if a page
    // load took place.
    @Override
    public final void onDidStartNavigationInPrimaryMainFrame(
            Tab tab, NavigationHandle navigation) {
        AlexaWebViewClient c = this.webView.mViewClient;
        // Only same-document navigations are relayed here. Starts of new documents reach the
        // client through onPageLoadStarted instead.
        if (c != null && navigation.mIsSameDocument) {
            c.onPageStarted(this.webView, navigation.mUrl.mSpec, null);
        }
    }

    // Notifies page finished when the load of a different document has stopped.
    @Override
    public final void onLoadStopped(Tab tab, boolean toDifferentDocument) {
        // Exceptions thrown by the client are caught and logged, so they do not propagate into the
        // tab's observer dispatch.
        try {
            AlexaWebViewClient c = this.webView.mViewClient;
            if (c != null && toDifferentDocument) {
                // The URL reported is the tab's current URL when loading stops, not the URL of any
                // particular navigation.
                c.onPageFinished(this.webView, tab.getUrl().getSpec());
            }
        } catch (Exception e) {
            Log.e("cr_SlateAlexaWebView", "Exception in onLoadStopped", e);
        }
    }

    // Notifies page finished for same-document navigations.
    @Override
    public final void onDidFinishNavigationInPrimaryMainFrame(
            Tab tab, NavigationHandle navigation) {
        try {
            AlexaWebViewClient c = this.webView.mViewClient;
            if (c != null && navigation.mIsSameDocument) {
                c.onPageFinished(this.webView, tab.getUrl().getSpec());
            }
        } catch (Exception e) {
            Log.e("cr_SlateAlexaWebView", "Exception in onDidFinishNavigation", e);
        }
    }

    @Override
    public final void onPageLoadStarted(TabImpl tab, GURL url) {
        AlexaWebViewClient c = this.webView.mViewClient;
        if (c != null) {
            c.onPageStarted(this.webView, url.getSpec(), null);
        }
    }

    @Override
    public final void onPageLoadFinished(TabImpl tab, GURL url) {
        try {
            AlexaWebViewClient c = this.webView.mViewClient;
            if (c != null) {
                c.onPageFinished(this.webView, tab.getUrl().getSpec());
            }
        } catch (Exception e) {
            Log.e("cr_SlateAlexaWebView", "Exception in onPageLoadFinished", e);
        }
    }

    /** Reports a failed page load as an error. */
    @Override
    public final void onPageLoadFailed(TabImpl tab, int errorCode) {
        AlexaWebViewClient c = this.webView.mViewClient;
        if (c != null) {
            // Only the tab's error code is forwarded. The two remaining arguments are passed as
            // null.
            c.onReceivedError(this.webView, errorCode, null, null);
        }
    }

    @Override
    public final void onDestroyed(TabImpl tab) {
        // After this, SlateAlexaWebView methods find a null tab and either return early or return
        // defaults such as an empty string or false. Its destroy then skips removing the tab
        // observer.
        this.webView.mTab = null;
    }

    @Override
    public final void onTitleUpdated(TabImpl tab) {
        if (this.webView.mChromeClient != null) {
            this.webView.mChromeClient.onReceivedTitle(this.webView, tab.getTitle());
        }
    }
}
