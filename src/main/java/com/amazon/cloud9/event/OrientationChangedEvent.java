/*
 * Carries a new orientation value given to the constructor; post passes the event to
 * Listener.handle, and getListenerClass returns Listener.class as its listener type.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

public class OrientationChangedEvent implements Event<OrientationChangedEvent.Listener> {
	
	/**
	 * The initial 0 is never observed, because the only constructor overwrites it with the value
	 * passed in.
	 */
	private int orientation = 0;
	
	public OrientationChangedEvent (int newOrientation) {
		this.orientation = newOrientation;
	}
	
	public int getOrientation() {
		return orientation;
	}
	
    /* (non-Javadoc)
     * @see com.amazon.cloud9.eventbus.Event#post(com.amazon.cloud9.eventbus.EventListener)
     */
    @Override
    public void post(Listener listener) {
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
        void handle(OrientationChangedEvent event);
    }
}
