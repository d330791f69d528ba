/*
 * Immutable event raised when a load of a new URL is detected. It carries the URL, an associated
 * screenshot and a start time. post hands it to a listener's handle method.
 */
package com.amazon.cloud9.localscreenshot;

import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * This is sent when attempt for loading new URL is detected.
 */
public class LocalScreenshotLoadNewUrlEvent implements Event<LocalScreenshotLoadNewUrlEvent.Listener> {
    private final String url;
    private final long eventStartTime;
    private final LocalScreenshot screenshot;

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    public LocalScreenshotLoadNewUrlEvent(String url, LocalScreenshot screenshot) {
        this.url = url;
        // The timestamp comes from SystemClock.INSTANCE in nanoseconds, taken at construction, so
        // it marks when the event was created, not when it was delivered.
        this.eventStartTime = SystemClock.INSTANCE.getCurrentTimeNanos();
        this.screenshot = screenshot;
    }

    public String getUrl() {
        return url;
    }

    public LocalScreenshot getScreenshot() {
        return screenshot;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public interface Listener extends EventListener {
        void handle(LocalScreenshotLoadNewUrlEvent event);
    }
}
