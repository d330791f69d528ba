/*
 * Carries only an AmazonWebView. The bus finds registered instances of the nested Listener through
 * getListenerClass, and post calls handle on each, so listeners recognize this signal by its type
 * alone.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class WebViewInvalidateNavigationUrlEvent extends WebViewEvent<WebViewInvalidateNavigationUrlEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(WebViewInvalidateNavigationUrlEvent event);
    }

    public WebViewInvalidateNavigationUrlEvent(AmazonWebView webView) {
        super(webView);
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }
}
