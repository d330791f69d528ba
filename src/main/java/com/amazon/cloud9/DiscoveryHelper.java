/*
 * Finds the service endpoint to use by asking an S3RegionDirector for its endpoint directors and
 * discovery settings. It builds a weighted address list from them, then takes the first entry,
 * logs its host and port, and returns it.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.proxy.endpoint.EndpointDirectorSelection;
import com.amazon.cloud9.proxy.endpoint.EndpointException;
import com.amazon.cloud9.proxy.endpoint.RegionDirector;
import com.amazon.cloud9.proxy.endpoint.S3RegionDirector;
import com.amazon.coral.metrics.MetricsFactory;

import java.net.InetSocketAddress;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DiscoveryHelper {

    private static final Logger log = LoggerFactory.getLogger(DiscoveryHelper.class);

    private DiscoveryHelper() { }

    public static final InetSocketAddress getEndpointAddress(MetricsFactory metricsFactory)
            throws InterruptedException, EndpointException {
        // A new director is built on every call with a null first argument, so nothing is kept
        // between lookups.
        RegionDirector regionDirector =  new S3RegionDirector(null, metricsFactory);
        List<?> targetAddresses = EndpointDirectorSelection.buildWeightedList(regionDirector.getAvailableEndpointDirectors(),
                regionDirector.getDiscoverySettings());
        // Takes the head of the weighted list and casts it to an address; an empty list would
        // throw IndexOutOfBoundsException rather than EndpointException.
        InetSocketAddress address = (InetSocketAddress) targetAddresses.get(0);

        log.info("Using address for service endpoint: {}:{}", address.getHostName(), address.getPort());
        return address;
    }

 }
