/*
 * Immutable event recording that a local screenshot was shown, with the acceleration type used,
 * the display time and the screenshot's URL. getListenerClass names the listener interface, and
 * post delivers the event by calling that listener's handle method.
 */
package com.amazon.cloud9.localscreenshot;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * An event fired after the local screenshot is displayed.
 */
public class LocalScreenshotDisplayFinishedEvent
        implements Event<LocalScreenshotDisplayFinishedEvent.Listener> {
    private final LocalScreenshotAccelerationType screenshotAccelerationType;
    /**
     * Stored exactly as passed in; unlike the other screenshot events, no clock is read here.
     */
    private final long screenshotDisplayedTime;
    private final String screenshotUrl;


    @Override
    public Class<LocalScreenshotDisplayFinishedEvent.Listener> getListenerClass() {
        return LocalScreenshotDisplayFinishedEvent.Listener.class;
    }

    @Override
    public void post(LocalScreenshotDisplayFinishedEvent.Listener listener) {
        listener.handle(this);
    }

    /**
     * All three fields are final and set only here, so every listener handling this event sees the
     * same values.
     */
    public LocalScreenshotDisplayFinishedEvent(
            LocalScreenshotAccelerationType screenshotAccelerationType,
            long screenshotDisplayedTime,
            String screenshotUrl) {
        this.screenshotAccelerationType = screenshotAccelerationType;
        this.screenshotDisplayedTime = screenshotDisplayedTime;
        this.screenshotUrl = screenshotUrl;
    }

    public long getScreenshotDisplayedTime() {
        return screenshotDisplayedTime;
    }

    public LocalScreenshotAccelerationType getScreenshotAccelerationType() {
        return screenshotAccelerationType;
    }

    public String getScreenshotUrl() {
        return screenshotUrl;
    }

    /**
     * Implementations receive the event itself and read its data through the getters.
     */
    public interface Listener extends EventListener {
        void handle(LocalScreenshotDisplayFinishedEvent event);
    }
}
