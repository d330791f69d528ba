package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.annotations.VisibleForTesting;

import java.net.InetSocketAddress;

import javax.annotation.CheckForNull;

/**
 * Static helpers that read endpoint settings through Knobs; not instantiable.
 */
@NonnullByDefault
public final class EndpointServices {

  /**
   * The property name that will be used to extract the endpoint.
   */
  public static final String CLOUD9_ENDPOINT_PROPERTY = "cloud9_endpoint";

  /**
   * The property name that will be used to extract the proxy endpoint director's address.
   */
  public static final String CLOUD9_ENDPOINT_DIRECTOR_PROPERTY = "cloud9_endpoint_director";

  /**
   * The property name that disables SSL for SPDY connections.
   */
  @VisibleForTesting
  static final String CLOUD9_ENDPOINT_DISABLE_SSL_PROPERTY = "cloud9_proxy_disable_spdy_ssl";

  /**
   * A placeholder auth token.
   */
  public static final String DUMMY_AUTH_TOKEN = "DUMMY_AUTH_TOKEN";

  private EndpointServices() {
  }

  /**
   * Gets the endpoint from the {@link #CLOUD9_ENDPOINT_PROPERTY} property.
   *
   * @return the endpoint from the {@link #CLOUD9_ENDPOINT_PROPERTY} property, if present.
   */
  @CheckForNull
  public static InetSocketAddress getEndpointFromSystemProperty() {
    return getAddressFromSystemProperty(CLOUD9_ENDPOINT_PROPERTY);
  }

  /**
   * Gets the proxy endpoint director from the {@link #CLOUD9_ENDPOINT_DIRECTOR_PROPERTY} property.
   *
   * @return the proxy endpoint director from the {@link #CLOUD9_ENDPOINT_DIRECTOR_PROPERTY} property, if present.
   */
  @CheckForNull
  public static InetSocketAddress getEndpointDirectorFromSystemProperty() {
    return getAddressFromSystemProperty(CLOUD9_ENDPOINT_DIRECTOR_PROPERTY);
  }

  /**
   * Determines whether SPDY needs to be put into SSL mode based on the {@link #CLOUD9_ENDPOINT_DISABLE_SSL_PROPERTY}
   * property. If the property is not set, returns the default.
   * @param def the default value to return if property is not set.
   * @return true if the property is set to false, and false if it is set to true.
   */
  public static boolean isSecureConnectionFromSystemProperty(boolean def) {
    // The property disables SSL, so it is read with the inverted default and the result negated.
    // Example: def true reads Knobs with default false, so an unset property gives true and a
    // property set to true gives false.
    return !Knobs.get(CLOUD9_ENDPOINT_DISABLE_SSL_PROPERTY, !def);
  }

  // Helper to get and parse the "host:port" address.
  @CheckForNull
  private static InetSocketAddress getAddressFromSystemProperty(final String property) {
    // An unset or empty property yields null.
    final String endpoint = Knobs.get(property, "");
    final InetSocketAddress address;
    if (!endpoint.isEmpty()) {

      // Split on the last colon so only the text after it is the port. Example: "host:8080" gives
      // host "host" and port 8080.
      final int splitAt = endpoint.lastIndexOf(":");
      if (splitAt == -1) {
        throw new RuntimeException(property + " property is missing a port: " + endpoint);
      }
      final String hostname = endpoint.substring(0, splitAt);
      final int port;
      try {
        // Integer.valueOf accepts out-of-range values such as 70000, but createUnresolved then
        // throws IllegalArgumentException for ports outside 0..65535.
        port = Integer.valueOf(endpoint.substring(splitAt + 1));
      } catch (final NumberFormatException e) {
        throw new RuntimeException(property + " property has a malformed port: " + endpoint);
      }

      // No DNS lookup happens here; the address stays unresolved.
      address = InetSocketAddress.createUnresolved(hostname, port);

    } else {
      address = null;
    }
    return address;
  }
}
