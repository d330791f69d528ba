package com.amazon.cloud9.localscreenshot;

import com.amazon.cloud9.concurrency.SystemClock;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

import javax.annotation.CheckForNull;

/**
 * A local screenshot is being displayed, or the previously displayed screenshot is being hidden.
 */
public class LocalScreenshotDisplayEvent implements Event<LocalScreenshotDisplayEvent.Listener> {
    /**
     * Used both to show and to hide a screenshot. The screenshot may be null regardless of this
     * flag.
     */
    private boolean displaying = false;

    @CheckForNull
    private LocalScreenshot screenshot;

    private long eventStartTime;
    private boolean restoreZoomScrollPosition;

    public LocalScreenshotDisplayEvent(LocalScreenshot screenshot,
            boolean displaying,
            boolean restoreZoomScrollPosition) {
        this.screenshot = screenshot;
        this.displaying = displaying;
        // Stamped in nanoseconds when the event is constructed, not when it is posted, so queueing
        // delay counts toward the measured time.
        this.eventStartTime = SystemClock.INSTANCE.getCurrentTimeNanos();
        this.restoreZoomScrollPosition = restoreZoomScrollPosition;
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public void post(Listener listener) {
        // Dispatch is a direct synchronous call on the given listener.
        listener.handle(this);
    }

    /**
     * Getter whether we are displaying a screenshot instead of a page.
     *
     * @return True, if the local screenshot is being displayed. False, if the screenshot is
     * becoming hidden.
     */
    public boolean isDisplaying() {
        return  displaying;
    }

    /**
     * Getter for the screenshot.
     *
     * @return The screenshot to display, or null. Always check for null when accessing this value.
     */
    public LocalScreenshot getScreenshot() {
        return screenshot;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public boolean restoreZoomScrollPosition() {
        return restoreZoomScrollPosition;
    }

    public interface Listener extends EventListener {
        void handle(LocalScreenshotDisplayEvent event);
    }

}
