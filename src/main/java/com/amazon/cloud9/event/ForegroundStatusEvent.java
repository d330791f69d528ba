/*
 * Carries a foreground or background flag through two shared immutable instances. The private
 * constructor means no others exist.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class ForegroundStatusEvent implements Event<ForegroundStatusEvent.ForegroundStatusListener> {

    /**
     * Holds no per-post state, so the same constant can be posted any number of times.
     */
    public final static ForegroundStatusEvent IS_FOREGROUND = new ForegroundStatusEvent(true);
    public final static ForegroundStatusEvent IS_BACKGROUND = new ForegroundStatusEvent(false);

    private final boolean isForeground;

    private ForegroundStatusEvent(boolean isForeground) {
        this.isForeground = isForeground;
    }

    public interface ForegroundStatusListener extends EventListener {
        void onStatusChange(boolean isForeground);
    }

    @Override
    public void post(final ForegroundStatusEvent.ForegroundStatusListener listener) {
        // Hands the listener the bare boolean rather than the event.
        listener.onStatusChange(isForeground);
    }

    @Override
    public Class<ForegroundStatusListener> getListenerClass() {
        return ForegroundStatusEvent.ForegroundStatusListener.class;
    }

}
