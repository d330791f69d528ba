/*
 * Adapts AbstractTimingHandler for downstream channel handlers. The constructor forwards the
 * Metrics, name and handler to the base class, with null as its third argument.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

import org.jboss.netty.channel.ChannelDownstreamHandler;

public class DownstreamTimingHandler extends AbstractTimingHandler implements
    ChannelDownstreamHandler {
  public DownstreamTimingHandler(Metrics metrics, String name, ChannelDownstreamHandler handler) {
    super(metrics, name, null, handler);
  }
}
