/*
 * Announces a new WindowMode on the event bus. It implements Event directly, carries no
 * AmazonWebView, and listeners ask isFullScreen instead of reading the mode itself.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.WindowMode;
import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class WindowModeChangedEvent implements Event<WindowModeChangedEvent.Listener> {

    private final WindowMode newWindowMode;

    public interface Listener extends EventListener {
        void handle(WindowModeChangedEvent event);
    }

    public WindowModeChangedEvent(WindowMode windowMode) {
        this.newWindowMode = windowMode;
    }

    @Override
    public void post(Listener listener) {
        listener.handle(this);
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Returns true if switching to full screen
     */
    public boolean isFullScreen() {
        // Any mode other than FULLSCREEN gives false, and so does a null mode passed to the
        // constructor.
        return newWindowMode == WindowMode.FULLSCREEN;
    }
}
