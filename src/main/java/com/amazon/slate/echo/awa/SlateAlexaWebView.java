package com.amazon.slate.echo.awa;

import J.N;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.amazon.alexa.AWA.client.AlexaWebChromeClient;
import com.amazon.alexa.AWA.client.AlexaWebView;
import com.amazon.alexa.AWA.client.AlexaWebViewClient;
import com.amazon.alexa.AWA.utils.TimeoutDelegate;
import com.amazon.alexa.AWA.webview.state.StatusManager;
import com.amazon.slate.echo.SlateEchoActivity;
import com.amazon.slate.echo.browser.tab.EchoTab;
import com.amazon.slate.echo.browser.toolbar.EchoToolbar;

import java.util.Optional;

import org.chromium.chrome.browser.fullscreen.FullscreenHtmlApiHandlerBase;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.content_public.browser.WebContents;

/**
 * Implements {@link AlexaWebView} on top of a Slate {@link EchoTab}.
 */
public class SlateAlexaWebView implements AlexaWebView {
    public SlateEchoActivity mActivity;
    public EchoTab mTab;
    public SlateAlexaWebViewTabObserver mTabObserver;

    public SlateAlexaWebViewFullscreenObserver mFullscreenManagerObserver;
    public FullscreenHtmlApiHandlerBase mFullscreenHtmlApiHandler;

    public AlexaWebChromeClient mChromeClient;
    public AlexaWebViewClient mViewClient;
    public StatusManager mStatusManager;

    /**
     * Passes the user gesture requirement for media playback to the web contents.
     *
     * Does not invert the value, but matches naming.
     * @param require Whether media playback requires a user gesture.
     */
    @Override
    public final void setMediaPlaybackRequiresUserGesture(boolean require) {
        if (mTab == null || mTab.mWebContents == null) {
            return;
        }
        N.Mu0tIehu(mTab.mWebContents, require);
    }

    /**
     * Sets the user agent string.
     *
     * This is a no-op.
     * @param userAgentString The user agent string to set.
     */
    @Override
    public final void setUserAgentString(String userAgentString) {}

    /**
     * Pauses all layout, parsing, and JavaScript timers for all webviews. This is a global
     * request, not restricted to just this webview.
     */
    @Override
    public final void pauseTimers() {
        N.M556jcRe(true);
    }

    /** Resumes all layout, parsing, and JavaScript timers for all webviews. */
    @Override
    public final void resumeTimers() {
        N.M556jcRe(false);
    }

    /**
     * Stores the {@link StatusManager} registered as "AWA", otherwise injects the object into
     * the page's JavaScript context.
     * @param object The Java object to register.
     * @param name The name of the interface.
     */
    @Override
    public final void addJavascriptInterface(Object object, String name) {
        if ("AWA".equals(name)) {
            mStatusManager = (StatusManager) object;
            return;
        }

        if (mTab == null) return;
        getWebContents().ifPresent(new SlateAlexaWebViewWebContentsConsumer(object, name));
    }

    @Override
    public final void removeJavascriptInterface(String name) {
        if ("AWA".equals(name)) {
            mStatusManager = null;
        }

        if (mTab == null) return;
        getWebContents().ifPresent(new SlateAlexaWebViewJsInterfaceConsumer(0, name));
    }

    /**
     * @param client The {@link AlexaWebChromeClient} to use.  May be null.
     */
    @Override
    public final void setAlexaWebChromeClient(AlexaWebChromeClient client) {
        mChromeClient = client;
    }

    /**
     * @param client The {@link AlexaWebViewClient} to use.  May be null.
     */
    @Override
    public final void setAlexaWebViewClient(AlexaWebViewClient client) {
        mViewClient = client;
    }

    /**
     * Returns the content view of the tab.
     *
     * @return The content view, or null if there is no tab.
     */
    @Override
    public final ViewGroup getViewGroup() {
        if (mTab == null) {
            return null;
        }
        return (ViewGroup) mTab.mContentView;
    }

    @Override
    public final void loadUrl(String url) {
        if (mTab == null) return;
        // Hides the menu panel before loading.
        Log.i("cr_SlateEchoActivity", "toggleMenuPanel - visibility: 8");
        ((EchoToolbar) mActivity.mRootUiCoordinator.mToolbarManager.mToolbar.mToolbarLayout)
                .toggleMenuPanel(View.GONE);
        // Page transition AUTO_TOPLEVEL | FROM_API.
        mTab.loadUrl(new LoadUrlParams(url, 134217734));
    }

    /**
     * Gets the title for the current page.
     * @return The title for the current page, or an empty string if there is no tab.
     */
    @Override
    public final String getTitle() {
        if (mTab == null) {
            return "";
        }
        return mTab.getTitle();
    }

    /**
     * Gets the URL for the current page.
     * @return The URL for the current page, or an empty string if there is no tab.
     */
    @Override
    public final String getUrl() {
        if (mTab == null) {
            return "";
        }
        return mTab.getUrl().getSpec();
    }

    /**
     * Gets the User-Agent string currently in use.
     * @return The User-Agent string.
     */
    @Override
    public final String getUserAgentString() {
        if (mTab == null) {
            return "";
        }
        return (String) N.MFkSqCPu(mTab.getUrl().getSpec());
    }

    /** Stops loading the current page. */
    @Override
    public final void stopLoading() {
        if (mTab == null) return;
        mTab.stopLoading();
    }

    /** Tells the WebView to navigate backwards in the current browsing history. */
    @Override
    public final void goBack() {
        if (mTab == null) return;
        mTab.goBack();
    }

    /** Tells this WebView to navigate forwards in the back/forward list. */
    @Override
    public final void goForward() {
        if (mTab == null) return;
        mTab.goForward();
    }

    @Override
    public final void clearHistory() {
        if (mTab == null) return;
        getWebContents().ifPresent(
                webContents -> webContents.getNavigationController().clearHistory());
    }

    /**
     * Gets whether this WebView has a back history item.
     * @return True iff this WebView has a back history item.
     */
    @Override
    public final boolean canGoBack() {
        if (mTab == null) return false;
        return mTab.canGoBack();
    }

    /**
     * Gets whether this WebView has a forward history item.
     * @return True iff this WebView has a forward history item.
     */
    @Override
    public final boolean canGoForward() {
        if (mTab == null) return false;
        return mTab.canGoForward();
    }

    /**
     * Asynchronously evaluates JavaScript in the context of the currently displayed page. If
     * non-null, |resultCallback| will be invoked with any result returned from that execution.
     *
     * @param script the JavaScript to execute.
     * @param resultCallback the callback to use. May be null.
     */
    @Override
    public final void evaluateJavascript(String script, ValueCallback resultCallback) {
        if (mTab == null) return;
        getWebContents().ifPresent(
                new SlateAlexaWebViewWebContentsConsumer(script, resultCallback));
    }

    /**
     * Called from the page's JavaScript when the status has updated. Forwards the status to the
     * {@link StatusManager}, if any.
     *
     * @param statusAsString The status values as a string.
     */
    @JavascriptInterface
    public void onStatusUpdate(String statusAsString) {
        if (mStatusManager != null) {
            mStatusManager.onStatusUpdate(statusAsString);
        }
    }

    /** Removes the tab and fullscreen observers. */
    @Override
    public final void destroy() {
        if (mTab != null) {
            mTab.removeObserver(mTabObserver);
        }
        mFullscreenHtmlApiHandler.removeObserver(mFullscreenManagerObserver);
    }

    @Override
    public final void finish() {
        mActivity.finish();
    }

    /** Notifies the timeout delegate that the application has resumed. */
    @Override
    public final void onResume() {
        TimeoutDelegate timeouts = TimeoutDelegate.getInstance(mActivity);
        timeouts.applicationResumed();
    }

    /** Notifies the timeout delegate that the application has paused. */
    @Override
    public final void onPause() {
        TimeoutDelegate timeouts = TimeoutDelegate.getInstance(mActivity);
        timeouts.applicationPaused();
    }

    public final Optional<WebContents> getWebContents() {
        if (mTab == null) return Optional.ofNullable(null);
        return Optional.ofNullable(mTab.mWebContents);
    }
}
