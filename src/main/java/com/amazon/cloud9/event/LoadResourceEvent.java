package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Emitted when a resource is being loaded.
 */
public class LoadResourceEvent extends WebViewEvent<LoadResourceEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(LoadResourceEvent event);
    }

    /**
     * Stored as given. It may be null or any string, because the constructor does no parsing or
     * validation.
     */
    private final String url;

    public LoadResourceEvent(final AmazonWebView webView, final String url) {
        super(webView);
        this.url = url;
    }

    /**
     * Gets the url that is being loaded.
     *
     * @return The url of the loading resource.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Dispatches to the listener's typed handle.
     */
    @Override
    public void post(final LoadResourceEvent.Listener listener) {
        listener.handle(this);
    }

	@Override
	public Class<Listener> getListenerClass() {
		return Listener.class;
	}
}
