/*
 * Base for events about one AmazonWebView. It holds the view given at construction, and subclasses
 * supply post and getListenerClass from Event.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public abstract class WebViewEvent<L extends EventListener> implements Event<L> {

    private final AmazonWebView webView;

    public WebViewEvent(AmazonWebView webView) {
        this.webView = webView;
    }

    public AmazonWebView getWebView() {
        return this.webView;
    }
}
