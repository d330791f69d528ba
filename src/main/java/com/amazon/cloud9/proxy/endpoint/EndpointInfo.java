/*
 * Holds an endpoint URL, its auth token and a silkProxy flag, none of which can change after
 * construction. The constructor rejects a null endpoint but accepts a null auth token.
 */
package com.amazon.cloud9.proxy.endpoint;

public class EndpointInfo {

  private final String endpoint;

  private final String authToken;

  private final boolean silkProxy;

  public EndpointInfo(final String endpoint, final String authToken, final boolean silkProxy) {
    if (endpoint == null) {
      throw new IllegalArgumentException("endpoint can't be null");
    }
    this.endpoint = endpoint;
    this.authToken = authToken;
    this.silkProxy = silkProxy;
  }

  public String getEndpoint() {
    return endpoint;
  }

  public String getAuthToken() {
    return authToken;
  }

  public boolean isSilkProxy() {
    return silkProxy;
  }
}
