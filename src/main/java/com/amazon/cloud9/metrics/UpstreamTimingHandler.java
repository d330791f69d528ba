/*
 * Sets up AbstractTimingHandler with only an upstream handler, passing null in the downstream
 * handler's place, along with the metrics and name prefix.
 */
package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

import org.jboss.netty.channel.ChannelUpstreamHandler;

public class UpstreamTimingHandler extends AbstractTimingHandler implements
        ChannelUpstreamHandler {
    public UpstreamTimingHandler(Metrics metrics, String prefix,
            ChannelUpstreamHandler upstreamHandler) {
        super(metrics, prefix, upstreamHandler, null);
    }
}
