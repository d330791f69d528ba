/*
 * Bundles a web view with the flags, extra data and callback of a request to open a new window,
 * and hands it to the nested Listener's handle method. The listener must answer through the stored
 * callback, because post returns nothing.
 */
package com.amazon.cloud9.event;

import android.os.Bundle;

import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Fired when the page is requesting that a new window be created.
 */
public class CreateWindowEvent extends WebViewEvent<CreateWindowEvent.Listener> {
    private final boolean dialog;
    private final boolean userGesture;
    private final Bundle extraData;
    /**
     * Handed back through getCallback so the listener can respond. The event itself never invokes
     * it.
     */
    private final AmazonWebChromeClient.OnCreateWindowCallback callback;

    /**
     * Every argument is stored as given, with no null checks. extraData is kept by reference, so
     * changes made to the Bundle elsewhere are visible through getExtraData.
     */
    public CreateWindowEvent(AmazonWebView view, boolean dialog, boolean userGesture, Bundle extraData, AmazonWebChromeClient.OnCreateWindowCallback callback) {
        super(view);
        this.dialog = dialog;
        this.userGesture = userGesture;
        this.extraData = extraData;
        this.callback = callback;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public boolean isDialog() {
        return dialog;
    }

    public boolean isUserGesture() {
        return userGesture;
    }

    public Bundle getExtraData() {
        return extraData;
    }

    public AmazonWebChromeClient.OnCreateWindowCallback getCallback() {
        return this.callback;
    }

    public interface Listener extends EventListener {
        void handle(CreateWindowEvent event);
    }
}
