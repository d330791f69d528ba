package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Emitted when the find dialog is shown or hidden.
 */
public class FindDialogChangeEvent implements Event<FindDialogChangeEvent.Listener> {

    /**
     * EventObserver subclasses receive this through an override of handle(FindDialogChangeEvent).
     */
    public interface Listener extends EventListener {
        void handle(FindDialogChangeEvent event);
    }

    private final boolean showing;

    /**
     * @param showing Whether the find dialog is visible.
     */
    public FindDialogChangeEvent(final boolean showing) {
        this.showing = showing;
    }

    /**
     * Whether the find dialog is currently visible.
     *
     * @return Whether the find dialog is currently visible.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * Listeners read the state through isShowing(). Nothing else is carried.
     */
    @Override
    public void post(final FindDialogChangeEvent.Listener listener) {
        listener.handle(this);
    }

	@Override
	public Class<Listener> getListenerClass() {
		return Listener.class;
	}
}
