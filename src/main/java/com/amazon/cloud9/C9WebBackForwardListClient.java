/*
 * Turns back-forward list callbacks from one web view into events posted on an event manager,
 * tagging each event with that web view.
 */
package com.amazon.cloud9;

import com.amazon.android.webkit.AmazonWebBackForwardListClient;
import com.amazon.android.webkit.AmazonWebHistoryItem;
import com.amazon.android.webkit.AmazonWebView;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.event.EventManager;
import com.amazon.cloud9.event.HistoryIndexChangedEvent;
import com.amazon.cloud9.event.NewHistoryItemEvent;
import com.amazon.cloud9.event.StartProvisionalLoadForMainFrameEvent;
import com.amazon.cloud9.event.StopEventException;

/*
 * Posts back-forward list changes of a web view as events.
 */

@NonnullByDefault
public class C9WebBackForwardListClient extends AmazonWebBackForwardListClient {
    private AmazonWebView webView;
    private EventManager eventManager;

    public C9WebBackForwardListClient(AmazonWebView webView, EventManager eventManager) {
        this.webView = webView;
        this.eventManager = eventManager;
    }

    /**
     * Items whose URL is null or empty are dropped without posting any event.
     */
    @Override
    public void onNewHistoryItem(AmazonWebHistoryItem item) {
        // ignore blank history items
        if (item.getUrl() != null && !item.getUrl().isEmpty()) {
            // A StopEventException from posting is swallowed, so it never leaves this callback.
            try {
                eventManager.post(new NewHistoryItemEvent(webView, item));
            } catch (StopEventException ignored) {
            }
        }

    }

    @Override
    public void onIndexChanged(AmazonWebHistoryItem item, int index) {
        // Index changes are posted for every item, blank URL or not, and a StopEventException is
        // swallowed the same way.
        try {
            eventManager.post(new HistoryIndexChangedEvent(webView, item, index));
        } catch (StopEventException ignored) {
        }
    }

    /**
     * Unlike the other callbacks, this one does not catch StopEventException, so if posting throws
     * it, it propagates to the caller.
     */
    @Override
    public void onStartProvisionalLoadForMainFrame(){
        eventManager.post(new StartProvisionalLoadForMainFrameEvent(webView));
    }
}
