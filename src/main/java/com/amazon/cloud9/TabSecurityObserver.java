package com.amazon.cloud9;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.LoadResourceEvent;
import com.amazon.cloud9.event.PageStartedEvent;
import com.amazon.cloud9.event.ReceivedErrorEvent;
import com.amazon.cloud9.event.SslErrorHandlerCanceledEvent;
import com.amazon.cloud9.event.UrlLoadPendingEvent;

/**
 * Keeps track of the current security state of a tab's page and fires events related to the change in this state. This
 * only checks for the presence of mixed content when the root page is secure immediately after each resource request.
 */
@NonnullByDefault
public class TabSecurityObserver {

    /**
     * A new tab counts as insecure until the first page or pending URL is seen.
     */
    private TabSecurityState state = TabSecurityState.HTTPS_INSECURE;
    private final EventManager events;

    public TabSecurityObserver(final EventManager events) {
        this.events = events;
        events.register(new TabEventListener());
    }

    private void
            setSecurityState(final TabSecurityState state) {
        // An event is posted only when the state actually changes, so repeated identical updates
        // are silent.
        if (this.state != state) {
            this.state = state;
            this.events.post(state.toEvent());
        }
    }

    public TabSecurityState getSecurityState() {
        return state;
    }

    private final class TabEventListener implements LoadResourceEvent.Listener, PageStartedEvent.Listener,
            ReceivedErrorEvent.Listener, SslErrorHandlerCanceledEvent.Listener, UrlLoadPendingEvent.Listener {

        public void handle(final LoadResourceEvent loadResourceEvent) {
            final String resourceUrl = loadResourceEvent.getUrl();
            // if the security status is secure and we load a resource over http, note the mixed content
            if (resourceUrl == null) {
                return;
            }
            if (TextUtils.isEmpty(resourceUrl)) {
                return;
            }
            // Mixed content can only downgrade a secure page. Once the state is MIXED, it stays
            // there until a URL change or an error resets it.
            if (state == TabSecurityState.HTTPS_SECURE) {
                // must come from a secure protocol
                if (!URLUtil.isHttpsUrl(resourceUrl)) {
                    // data: and about: resources do not count as mixed content
                    if (!URLUtil.isDataUrl(resourceUrl) && !URLUtil.isAboutUrl(resourceUrl)) {
                        setSecurityState(TabSecurityState.HTTPS_MIXED);
                    }
                }
            }
        }

        /** Update the state from the page's URL as soon as the page starts to load */
        public void handle(final PageStartedEvent pageStartedEvent) {
            onUrlChanged(pageStartedEvent.getUrl());
        }

        /** Update the state from the pending URL before the page starts to load */
        public void handle(final UrlLoadPendingEvent urlLoadPendingEvent) {
            // Ignore UrlLoadPendingEvent from any requests to evaluate JavaScript.
            if (!URLUtil.isJavaScriptUrl(urlLoadPendingEvent.getUrl())) {
                // Script URLs are skipped because their non-https scheme would otherwise mark the
                // current page insecure.
                onUrlChanged(urlLoadPendingEvent.getUrl());
            }
        }

        /** Set the state to INSECURE after an SSL error request has been cancelled */
        public void handle(final SslErrorHandlerCanceledEvent sslErrorHandlerCanceledEvent) {
            setSecurityState(TabSecurityState.HTTPS_INSECURE);
        }

        /** Set the state to INSECURE after any received error */
        public void handle(final ReceivedErrorEvent receivedErrorEvent) {
            setSecurityState(TabSecurityState.HTTPS_INSECURE);
        }

        /** Do not be fooled by the name, the scheme of the given URL determines the page security state */
        private void onUrlChanged(final String url) {
            // Any scheme other than https, including data: and about:, makes the page insecure.
            setSecurityState(URLUtil.isHttpsUrl(url) ? TabSecurityState.HTTPS_SECURE : TabSecurityState.HTTPS_INSECURE);
        }
    }
}
