/*
 * Turns endpoint-change notifications into a list of EndpointInfo entries built from URLs.
 * listenTo registers a listener whose onChange replaces the whole list, or sets it to null when
 * given no addresses. getEndpointInfoList therefore returns null before the first non-empty update
 * and after an empty one. Secure updates yield a single entry for the first address by host name.
 * Other updates yield one entry per address, using the IP when it is known.
 */
package com.amazon.cloud9.proxy.endpoint;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class EndpointHelper {

  private volatile List<EndpointInfo> endpointsInfoList;

  public void listenTo(EndpointService endpointService) {
    endpointService.registerEndpointChangeListener(
      new EndpointService.EndpointChangeListener() {

        @Override
        public void onChange(final String authToken, final List<InetSocketAddress> addresses,
          final boolean isSecure) {
          if (addresses.isEmpty()) {
            endpointsInfoList = null;
          } else {
            InetSocketAddress address = addresses.get(0);
            String host;
            String scheme;
            if (isSecure) {
              host = address.getHostName();
              scheme = "spdy";
            } else {
              host = getIpOrHostName(address);
              scheme = "spdy-no-ssl";
            }
            // This URL is only used in the secure branch below.
            final String url = getUrl(scheme, host, address.getPort());
            // create endpoints for all addresses we were given
            List<EndpointInfo> newEndpointsInfoList = new ArrayList<EndpointInfo>(addresses.size() + 1);
            if (!isSecure) {
              String sockScheme = "spdy-no-ssl";
              for (InetSocketAddress sockAddr: addresses) {
                String sockHost = getIpOrHostName(sockAddr);
                String sockUrl = getUrl(sockScheme, sockHost, sockAddr.getPort());
                newEndpointsInfoList.add(new EndpointInfo(sockUrl, authToken, true));
              }
            } else {
              newEndpointsInfoList.add(new EndpointInfo(url, authToken, true));
            }

            // The list is filled before this single write to the volatile field, so readers see
            // either the old list or the complete new one.
            endpointsInfoList = newEndpointsInfoList;
          }
        }
      });
  }

  public List<EndpointInfo> getEndpointInfoList() {
    return endpointsInfoList;
  }

  public static String getUrl(final String scheme, final String host,
    final int port) {
    return scheme + "://" + host + ":" + port + ";direct://";
  }

  public static String getIpOrHostName(final InetSocketAddress address) {
    // An address created unresolved has no InetAddress, so its host name is used instead.
    return (address.getAddress() != null) ?
      address.getAddress().getHostAddress() :
      address.getHostName();
  }
}
