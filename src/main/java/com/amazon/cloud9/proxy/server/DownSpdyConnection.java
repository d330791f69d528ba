package com.amazon.cloud9.proxy.server;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelPipeline;

/**
 * A {@link SpdyConnection} that is always "down": it returns
 * <code>null</code> for its end-point (since there is none), it returns
 * <code>true</code> immediately from termination methods (as there are no
 * external resources to release), and it rejects requests to open new stream
 * channels with {@link IllegalStateException}s. The "down" SPDY connection can
 * never be healthy ({@link #isHealthy()} always returns <code>false</code> ).
 */
public class DownSpdyConnection implements SpdyConnection {

  /**
   * These methods are final, so subclasses can change only isDisabled.
   */
  @Override
  public final boolean isHealthy() {
    return false;
  }

  @Override
  public final Channel newChannel(ChannelPipeline pipeline) throws IllegalStateException {
    // Any attempt to open a stream fails with this unchecked exception.
    throw new IllegalStateException("Cannot create stream channels " + 
      "on a down SPDY connection.");
  }

  @Override
  public final InetSocketAddress getEndpoint() {
    return null;
  }

  @Override
  public final void shutdown() {
    // nothing to do
  }

  @Override
  public final void shutdownNow() {
    // nothing to do
  }

  @Override
  public final boolean awaitTermination(long timeout, TimeUnit unit)
      throws InterruptedException {
    // Returns true at once without waiting, since nothing is running.
    return true;
  }

  /**
   * Left non-final so that DisabledSpdyConnection can report true.
   */
  @Override
  public boolean isDisabled() {
    return false;
  }
}
