/*
 * Announces that the history of one URL was cleared and carries that URL. post calls handle on the
 * listener it is given, and getListenerClass ties the event to its Listener interface.
 */
package com.amazon.cloud9.history;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * User has cleared the history of a particular URL.
 */
public class UrlHistoryClearedEvent implements Event<UrlHistoryClearedEvent.Listener> {

    public interface Listener extends EventListener {
        void handle(UrlHistoryClearedEvent event);
    }

    /**
     * Fixed at construction. Whatever was passed in, including null, is returned by getUrl
     * unchanged.
     */
    private final String url;

    public UrlHistoryClearedEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public Class<UrlHistoryClearedEvent.Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public void post(Listener eventListener) {
        eventListener.handle(this);
    }

}
