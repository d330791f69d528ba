package com.amazon.cloud9.event;

import com.amazon.android.webkit.AmazonHttpAuthHandler;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Emitted when an action requires HTTP authentication.
 */
public class HttpAuthenticationPromptEvent extends WebViewEvent<HttpAuthenticationPromptEvent.Listener> {

    /**
     * EventObserver does not implement this interface. A subclass that overrides
     * handle(HttpAuthenticationPromptEvent) gets it registered by bind, so it must implement this
     * Listener itself.
     */
    public interface Listener extends EventListener {
        void handle(HttpAuthenticationPromptEvent event);
    }

    private final AmazonHttpAuthHandler handler;
    private final String host;
    private final String realm;

    /**
     * host and realm are kept as given, with no null or format check.
     */
    public HttpAuthenticationPromptEvent(final AmazonWebView webView, final AmazonHttpAuthHandler handler, final String host,
            final String realm) {
        super(webView);
        this.handler = handler;
        this.host = host;
        this.realm = realm;
    }

    /**
     * Get the {@link AmazonHttpAuthHandler} for this request.
     *
     * @return The {@link AmazonHttpAuthHandler}.
     */
    public AmazonHttpAuthHandler getHttpAuthHandler() {
        return handler;
    }

    /**
     * Get the host that prompted the authentication request.
     *
     * @return The host originating the authentication request.
     */
    public String getHost() {
        return host;
    }

    /**
     * Get the realm for HTTP authentication.
     *
     * @return The realm for HTTP authentication.
     */
    public String getRealm() {
        return realm;
    }

    @Override
    public void post(final Listener listener) {
        listener.handle(this);
    }

	@Override
	public Class<Listener> getListenerClass() {
		return Listener.class;
	}
}
