/*
 * Pairs an Android KeyEvent with the AmazonWebView it came from. The view goes to the WebViewEvent
 * superclass and the key event is kept for getKeyEvent; post calls Listener.handle with the event.
 */
package com.amazon.cloud9.event;

import android.view.KeyEvent;

import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.android.webkit.AmazonWebView;

public class WebViewUnhandledKeyEvent extends WebViewEvent<WebViewUnhandledKeyEvent.Listener> {

    private final KeyEvent keyEvent;
    
    /**
     * The source view is handed to the superclass before the key event is stored; neither argument
     * is checked for null.
     */
    public WebViewUnhandledKeyEvent(AmazonWebView source, KeyEvent event) {
        super(source);
        this.keyEvent = event;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }
    
    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#post(com.amazon.cloud9.eventbus.EventListener)
     */
    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#getListenerClass()
     */
    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public interface Listener extends EventListener {
        void handle(WebViewUnhandledKeyEvent event);
    }
}
