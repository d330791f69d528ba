package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class DownloadCompletedEvent implements Event<DownloadCompletedEvent.Listener> {
    /**
     * Package-private, so it can be read directly within this package. Callers elsewhere use
     * getStatusCode. No range is checked.
     */
    final int statusCode;

    public DownloadCompletedEvent(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public interface Listener extends EventListener {
        void handle(DownloadCompletedEvent event);
    }
}
