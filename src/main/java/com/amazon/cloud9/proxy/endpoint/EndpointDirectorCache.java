package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.eventbus.EventBus;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;

import java.net.InetSocketAddress;

import javax.annotation.CheckForNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton cache of discovered Endpoint Director.
 */

@NonnullByDefault
public class EndpointDirectorCache
{
    private static final Logger log = LoggerFactory.getLogger(EndpointDirectorCache.class);

    /**
     * Created eagerly when the class loads, so getInstance() never returns null.
     */
    private static final EndpointDirectorCache instance = new EndpointDirectorCache();

    /**
     * The fields are volatile so other threads see the latest writes. Address and region are
     * written separately, though, so a reader may pair values from different updates.
     */
    @CheckForNull
    private volatile InetSocketAddress directorAddress;
    @CheckForNull
    private volatile String directorRegion;


    /**
     * @return the singleton instance
     */
    public static EndpointDirectorCache getInstance()
    {
        return instance;
    }


    /**
     * Get the current endpoint director used for discovery
     * @return null if currently undiscovered
     */
    @CheckForNull
    public InetSocketAddress getDirectorAddress()
    {
        return directorAddress;
    }

    /**
     * Get the region of the current endpoint director used for discovery
     * @return null if currently undiscovered
     */
    @CheckForNull
    public String getDirectorRegion()
    {
        return directorRegion;
    }

    /**
     * Set the endpoint director used for discovery as well as the current region.
     * If this is the first or after a new region has been discovered this will cause
     * a sticky {@link EndpointDirectorChangedEvent} to be sent to listeners.
     *
     * If newDirectorAddress is null, no update will be performed and no events are posted.
     *
     * @param newDirectorAddress
     * @param newDirectorRegion
     * @param events {@link EventBus} for events to be posted to, null will result in an IllegalArgumentException being thrown.
     */
    public void updateDiscoveryEndpoint(final InetSocketAddress newDirectorAddress, final String newDirectorRegion, final EventBus events)
    {
        // A null address makes this a silent no-op, and a null events argument is not checked in
        // that case.
        if(newDirectorAddress != null)
        {
            if(events == null)
            {
                throw new IllegalArgumentException("events argument must not be null, an EventBus instance is required.");
            }

            // Both flags are computed before the fields are overwritten. Objects.equal is
            // null-safe, so null to null counts as no change.
            final boolean regionHasChanged;
            regionHasChanged = !Objects.equal(newDirectorRegion, this.directorRegion);

            final boolean wasUndiscovered;
            wasUndiscovered = (this.directorAddress == null);

            if(log.isDebugEnabled())
            {
                log.debug("Setting endpoint director to " + newDirectorAddress + " with region " + newDirectorRegion);
            }
            this.directorAddress = newDirectorAddress;
            this.directorRegion = newDirectorRegion;

            // Posts only on the first discovery or a region change. A different director in the
            // same region posts nothing.
            if(regionHasChanged || wasUndiscovered)
            {
                log.debug("Posting new EndpointDirectorChangedEvent");
                // Posted as sticky, so listeners that register later still receive it.
                events.postSticky(EndpointDirectorChangedEvent.INSTANCE);
            }
        }
    }

    //Hide the constructor, use the singleton instance instead
    private EndpointDirectorCache()
    {

    }

    //Unit test constructor
    @VisibleForTesting
    EndpointDirectorCache(final InetSocketAddress address, final String region)
    {
        this.directorAddress = address;
        this.directorRegion = region;
    }
}
