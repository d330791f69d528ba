package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.eventbus.Event;
import com.amazon.cloud9.eventbus.EventListener;

/**
 * Posted whenever the {@link EndpointDirectorCache} is changed as a sticky event.
 *
 * This is a singleton event since we only ever care about the most recent change but
 * we always want to act on at least one sticky event.
 */
public class EndpointDirectorChangedEvent implements Event<EndpointDirectorChangedEvent.Listener> {
    /**
     * The one shared instance carries no data. Listeners read the new director and region from
     * EndpointDirectorCache.
     */
    public static final EndpointDirectorChangedEvent INSTANCE =  new EndpointDirectorChangedEvent();

    private EndpointDirectorChangedEvent() {
        //No construction outside of this class, the singleton instance must be used
    }

    @Override
    public Class<Listener> getListenerClass() {
        return Listener.class;
    }

    @Override
    public void post(final Listener listener) {
        listener.onEndpointDirectorChanged();
    }




    /**
     * Implement this interface to get notified whenever the discovery service changes
     * the endpoint director. You can also read the current endpoint director at
     * EndpointDirectorCache.getInstance().getDirectorAddress() and its region at
     * EndpointDirectorCache.getInstance().getDirectorRegion()
     *
     */
    public static interface Listener extends EventListener {
        /**
         * Called when the discovery service changes endpoints.
         * Not called if a connection to the previously discovered endpoint is lost!
         */
        void onEndpointDirectorChanged();
    }
}
