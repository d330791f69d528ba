package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * An event posted to event bus when browser gets a focus change
 */
public class BrowserWindowFocusChangedEvent implements Event<BrowserWindowFocusChangedEvent.Listener> {

    /**
     * Set once in the constructor and never changed, so each posted event reports a single focus
     * state.
     */
    private final boolean hasFocus;

    /**
     * Creates event instance
     * @param hasFocus whether the browser window has focus
     */
    public BrowserWindowFocusChangedEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#post(com.amazon.cloud9.eventbus.EventListener)
     */
    @Override
    public void post(Listener listener) {
        // Hands this event to the listener. Listeners must implement the nested Listener, because
        // getListenerClass returns that interface.
        listener.handle(this);
    }

    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#getListenerClass()
     */
    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    /**
     * Event listener interface
     */
    public interface Listener extends EventListener {
        void handle(BrowserWindowFocusChangedEvent event);
    }

    /**
     * Returns whether browser has focus or not
     * @return 
     *  		boolean indicating if browser has focus
     */
	public boolean hasFocus() {
		return hasFocus;
	}
}
