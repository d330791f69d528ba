/*
 * Delivers an AmazonWebViewMetrics object with the AmazonWebView it was created with. Listeners of
 * the nested Listener type receive both through post and read the metrics with getMetrics.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.android.webkit.AmazonWebViewMetrics;
import com.amazon.cloud9.eventbus.EventListener;

public class WebViewMetricsReceivedEvent extends WebViewEvent<WebViewMetricsReceivedEvent.Listener> {
    private final AmazonWebViewMetrics metrics;

    public interface Listener extends EventListener {
        void handle(WebViewMetricsReceivedEvent event);
    }

    public WebViewMetricsReceivedEvent(AmazonWebView webView, AmazonWebViewMetrics metrics) {
        super(webView);
        this.metrics = metrics;
    }

    public AmazonWebViewMetrics getMetrics() {
        return metrics;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    /**
     * The qualified name resolves to the same nested Listener, so the bus keys this event's
     * listeners by that interface.
     */
    @Override
    public Class<WebViewMetricsReceivedEvent.Listener> getListenerClass() {
        return WebViewMetricsReceivedEvent.Listener.class;
    }
}
