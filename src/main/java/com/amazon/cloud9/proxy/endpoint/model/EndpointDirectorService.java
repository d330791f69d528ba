package com.amazon.cloud9.proxy.endpoint.model;

import com.amazon.cloud9.discovery.model.GetEndpointsResponse;
import com.amazon.cloud9.proxy.endpoint.EndpointException;

import java.net.InetSocketAddress;

/**
 * Minimal endpoint lookup contract. DiscoveryClient extends it and redeclares getEndpoints with
 * the same signature.
 */
public interface EndpointDirectorService {
    /**
     * Calls the Endpoint Director's GetEndpoints API based on the current Proxy
     * session configuration
     * 
     * @throws EndpointException
     *             if anything goes wrong when discovering the endpoints
     */
    GetEndpointsResponse getEndpoints(InetSocketAddress serverAddr) throws EndpointException;
}
