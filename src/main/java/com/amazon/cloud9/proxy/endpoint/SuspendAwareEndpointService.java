package com.amazon.cloud9.proxy.endpoint;

import android.content.Context;

import com.amazon.cloud9.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An EndpointService that respects suspend operation controlled by active
 * network connection. The invalidateEndpoints() and freshenEndpoints()
 * functions will be delegated only when the device has active network
 * connection and the screen is switched on; otherwise they will be no-ops.
 */
public class SuspendAwareEndpointService implements EndpointService
{
  private static Logger logger = LoggerFactory.getLogger(SuspendAwareEndpointService.class);

  private final EndpointService delegate;
  private final Context context;

  public SuspendAwareEndpointService(EndpointService delegate,
                                     Context context)
  {
    this.delegate = delegate;
    this.context = context;
  }

  /**
   * Listener registration and secure mode are always forwarded; only the two refresh operations
   * are gated.
   */
  @Override
  public void registerEndpointChangeListener(EndpointChangeListener listener)
  {
    delegate.registerEndpointChangeListener(listener);
  }

  @Override
  public void invalidateEndpoints()
  {
    // Checked on each call, so a call made while suspended is dropped, not deferred.
    if (NetworkUtils.isConnectedWithScreenOn(context))
    {
      delegate.invalidateEndpoints();
    }
    else
    {
      logger.debug("Network connectivity disabled. Not calling invalidateEndpoints()");
    }
  }

  @Override
  public void freshenEndpoints()
  {
    // Same gate as invalidateEndpoints().
    if (NetworkUtils.isConnectedWithScreenOn(context))
    {
      delegate.freshenEndpoints();
    }
    else
    {
      logger.debug("Network connectivity disabled. Not calling freshenEndpoints()");
    }
  }

  @Override
  public void setSecureMode(boolean isSecure)
  {
    delegate.setSecureMode(isSecure);
  }
}
