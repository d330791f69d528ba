/*
 * Event for a failed page load in a web view. The view is passed to the WebViewEvent constructor,
 * and the error code, description and failing URL are kept as given, unchecked. post delivers the
 * event to a listener by calling handle, and getListenerClass tells the bus which listeners
 * receive it.
 */
package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Posted when a web view fails to load a page.
 */
public class ReceivedErrorEvent extends WebViewEvent<ReceivedErrorEvent.Listener> {

    /**
     * Stored as the int received; this class gives no meaning to particular codes.
     */
    private final int errorCode;
    private final String description;
    private final String failingUrl;

    public ReceivedErrorEvent(AmazonWebView view, int errorCode, String description, String failingUrl) {
        super(view);
        this.errorCode = errorCode;
        this.description = description;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public String getFailingUrl() {
        return failingUrl;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(ReceivedErrorEvent event);
    }
}
