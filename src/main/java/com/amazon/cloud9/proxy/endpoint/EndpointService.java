package com.amazon.cloud9.proxy.endpoint;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Source of endpoint addresses. Changes are pushed to registered listeners rather than polled.
 */
public interface EndpointService {

  /**
   * Implementations may report an empty list. EndpointHelper treats that as having no endpoint.
   */
  public interface EndpointChangeListener {

    /**
     * Called whenever a new set of endpoints is found.
     * @param authToken the authtoken to use when talking to the given endpoints
     * @param addresses all of the endpoints known to the service. May be empty.
     * @param isSecure true if the addresses are secure addresses; this requires
     * that the returned host name match a TLS certificate.
     */
    public void onChange(String authToken, List<InetSocketAddress> addresses, boolean isSecure);
  }

  /**
   * Register a new listener for when the endpoint changes.
   *
   * @param listener The listener instance.
   */
  public void registerEndpointChangeListener(final EndpointChangeListener listener);

  /**
   * Call to advise the endpoint service to re-resolve the endpoints.
   */
  public void freshenEndpoints();

  /**
   * Advise the service that the endpoints have gone away.
   */
  public void invalidateEndpoints();

  /**
   * Sets whether the connection should be secure.
   * @param isSecure whether connection should be secure or not
   */
  public void setSecureMode(boolean isSecure);
}
