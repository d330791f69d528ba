/*
 * Reports an AmazonWebView together with an int error code and a crash-metrics flag. Listeners of
 * the nested Listener type receive it through post and read both values through getters, since
 * this class does not act on either one.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

public class WebViewTerminatedEvent extends WebViewEvent<WebViewTerminatedEvent.Listener> {

    /**
     * Named values for errorCode. The constructor does not check the code, so a caller may pass
     * any int, including values outside 1 to 3.
     */
    public static final int ABNORMAL_TERMINATION = 1;
    public static final int PROCESS_WAS_KILLED = 2;
    public static final int PROCESS_CRASHED = 3;

    /**
     * Passed through unchanged for listeners to read; nothing in this class branches on it.
     */
    private final boolean newCrashMetricsBehavior;
    private final int errorCode;

    public interface Listener extends EventListener {
        void handle(WebViewTerminatedEvent event);
    }

    public WebViewTerminatedEvent(AmazonWebView webView, int errorCode, boolean newCrashMetricsBehavior) {
        super(webView);
        this.errorCode = errorCode;
        this.newCrashMetricsBehavior = newCrashMetricsBehavior;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isNewCrashMetricsBehavior() {
        return newCrashMetricsBehavior;
    }
}
