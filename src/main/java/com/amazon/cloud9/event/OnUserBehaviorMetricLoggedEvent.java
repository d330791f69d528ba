package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Carries the tab id and url supplied by the poster. Both values are fixed at construction and
 * exposed only through getters.
 */
public class OnUserBehaviorMetricLoggedEvent implements Event<OnUserBehaviorMetricLoggedEvent.Listener> {
    
    private static final Logger LOG = LoggerFactory.getLogger(OnUserBehaviorMetricLoggedEvent.class);
    private final String url;
    private final long tabId;

    /**
     * Creates event instance
     * @param tabId the tab that the url is loaded in.
     * @param url - The url being loaded
     */
    public OnUserBehaviorMetricLoggedEvent(long tabId, String url) {
        // The url is stored without a null or empty check. Listeners receive whatever value the
        // poster passed in.
        this.url = url;
        this.tabId = tabId;
    }

    public String getUrl() {
        return url;
    }
    
    public long getTabId() {
        return tabId;
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#post(com.amazon.cloud9.eventbus.EventListener)
     */
    @Override
    public void post(Listener listener) {
        // Passes this event straight to the listener's handle method.
        listener.handle(this);
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#getListenerClass()
     */
    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Event listener interface
     */
    public interface Listener extends EventListener {
        void handle(OnUserBehaviorMetricLoggedEvent event);
    }
}
