package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.android.webkit.AmazonSaveFormDataCallback;
import com.amazon.android.webkit.AmazonWebView;

/**
 * An event triggered by Amazon WebView to save form data for auto-fill
 *
 */
public class SaveFormDataEvent extends WebViewEvent<SaveFormDataEvent.Listener> {

    /**
     * Stored as given with no null check. Listeners get this same callback object back from
     * getCallback.
     */
    private final AmazonSaveFormDataCallback callback;

    /**
     * Create new event instance
     * @param webview
     *            AmazonWebview for which data needs to be saved
     * @param callback
     *            callback on completion of the save form data
     */
    public SaveFormDataEvent(final AmazonWebView webview, final AmazonSaveFormDataCallback callback) {
        // The web view is passed to WebViewEvent, which holds the event's source.
        super(webview);
        this.callback = callback;
    }

    /**
     * Returns the callback to be invoked on completion of the task
     */
    public AmazonSaveFormDataCallback getCallback() {
        return callback;
    }

    @Override
    public void post(final Listener listener) {
        // Passes this event straight to the listener's handle method.
        listener.handle(this);
    }

    @Override
    public Class <Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Event listener interface
     */
    public interface Listener extends EventListener {
        void handle(SaveFormDataEvent event);
    }
}
