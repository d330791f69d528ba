package com.amazon.cloud9.event;

import com.amazon.cloud9.C9WebView;

public class UrlChangeEvent extends WebViewEvent {

    private final String url;

    /**
     * The URL is stored unchecked; the webview goes to the WebViewEvent base.
     */
    public UrlChangeEvent(final C9WebView webview, final String url) {
        super(webview);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void accept(final EventObserver observer) {
        observer.handle(this);
    }

}
