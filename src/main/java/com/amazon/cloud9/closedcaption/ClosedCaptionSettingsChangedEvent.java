/*
 * Carries a ClosedCaptionSettings object to listeners. getListenerClass names the Listener
 * interface, and post hands this event to that listener's onClosedCaptionSettingsChanged.
 */
package com.amazon.cloud9.closedcaption;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class ClosedCaptionSettingsChangedEvent implements Event<ClosedCaptionSettingsChangedEvent.Listener> {

    public interface Listener extends EventListener {
        public void onClosedCaptionSettingsChanged(ClosedCaptionSettingsChangedEvent event);
    }

    /**
     * Holds a reference to the settings object rather than a snapshot, so listeners read its
     * values at the time they handle the event.
     */
    final ClosedCaptionSettings settings;

    public ClosedCaptionSettingsChangedEvent(ClosedCaptionSettings settings) {
        this.settings = settings;
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    public ClosedCaptionSettings getSettings() {
        return settings;
    }

    @Override
    public void post(Listener listener) {
        listener.onClosedCaptionSettingsChanged(this);
    }
}
