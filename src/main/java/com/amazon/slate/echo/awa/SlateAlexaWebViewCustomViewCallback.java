package com.amazon.slate.echo.awa;

import android.webkit.WebChromeClient;

import org.chromium.chrome.browser.tab.Tab;

/**
 * Defines a custom handler for AlexaWebViews which encapsulate the behavior of exiting
 * fullscreen.
 */
public final class SlateAlexaWebViewCustomViewCallback
        implements WebChromeClient.CustomViewCallback {
    public final SlateAlexaWebViewFullscreenObserver binding;
    public final Tab tab;

    public SlateAlexaWebViewCustomViewCallback(
            SlateAlexaWebViewFullscreenObserver boundStruct, Tab tab) {
        this.tab = tab;
        this.binding = boundStruct;
    }

    @Override
    public final void onCustomViewHidden() {
        // Exits fullscreen for the tab once the custom view is hidden.
        binding.webView.mFullscreenHtmlApiHandler.onExitFullscreen(this.tab);
    }
}
