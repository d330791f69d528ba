/*
 * Reports a finished download as a status code, an id and a filename, and hands the event to the
 * nested Listener's handle method. All three values are fixed at construction, and no field is
 * ever updated.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class DownloadCompletedEvent implements Event<DownloadCompletedEvent.Listener> {
    /**
     * Package-private rather than private, so code in this package can read it directly as well as
     * through getStatusCode. Being final, it still cannot be reassigned.
     */
    final int statusCode;
    private final long id;
    private final String filename;

    /**
     * None of the three values are validated, so a null filename or any status code is accepted as
     * is.
     */
    public DownloadCompletedEvent(int statusCode, long id, String filename) {
        this.statusCode = statusCode;
        this.id = id;
        this.filename = filename;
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

    /** The download's id in the download manager. */
    public long getId() {
        return id;
    }

    /** The download's title, as the download manager names it. */
    public String getFilename() {
        return filename;
    }

    public interface Listener extends EventListener {
        void handle(DownloadCompletedEvent event);
    }
}
