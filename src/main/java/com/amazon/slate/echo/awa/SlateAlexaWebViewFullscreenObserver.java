/*
 * Relays fullscreen enter and exit events to the Chrome client of the bound SlateAlexaWebView as
 * show and hide custom view calls. The client is read when each event arrives, so a client that is
 * set or cleared later takes effect, and a null client turns both events into no-ops.
 */
package com.amazon.slate.echo.awa;

import com.amazon.alexa.AWA.client.AlexaWebChromeClient;

import org.chromium.chrome.browser.fullscreen.FullscreenManager$Observer;
import org.chromium.chrome.browser.fullscreen.FullscreenOptions;
import org.chromium.chrome.browser.tab.Tab;

/**
 * Forwards fullscreen changes to the {@link AlexaWebChromeClient} as custom view events.
 */
public final class SlateAlexaWebViewFullscreenObserver implements FullscreenManager$Observer {
    public final SlateAlexaWebView webView;

    @Override
    public final void onEnterFullscreen(Tab tab, FullscreenOptions options) {
        AlexaWebChromeClient c = webView.mChromeClient;
        if (c != null) {
            // The callback lets the client hide the custom view, which calls the view's fullscreen
            // handler to exit fullscreen for this same tab.
            c.onShowCustomView(tab.getContentView(),
                new SlateAlexaWebViewCustomViewCallback(this, tab));
        }
    }

    @Override
    public final void onExitFullscreen(Tab tab) {
        AlexaWebChromeClient c = this.webView.mChromeClient;
        if (c != null) {
            c.onHideCustomView();
        }
    }

    public SlateAlexaWebViewFullscreenObserver(SlateAlexaWebView view) {
        webView = view;
    }
}
