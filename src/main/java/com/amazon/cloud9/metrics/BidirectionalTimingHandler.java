package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelUpstreamHandler;

/**
 * A concrete base class for both upstream and downstream
 * handlers that need metrics data about their times.
 *
 * This class uses the {@link Metrics} APIs to record
 * the time of this handler.
 *
 */
public class BidirectionalTimingHandler extends AbstractTimingHandler
        implements ChannelDownstreamHandler, ChannelUpstreamHandler {

    /**
     * Constructor.
     * @param metrics           The metrics object to write metrics to.
     * @param name              The name to associate with this handler in the
     *                          metrics record.
     * @param handler           The handler whose upstream and downstream events we are timing.
     * @param <X> The type of ChannelUpstreamHandler which also implements the
     *            ChannelDownstreamHandler interface.
     */
    public <X extends ChannelUpstreamHandler & ChannelDownstreamHandler>
    BidirectionalTimingHandler(final Metrics metrics,
            final String name,
            final X handler) {
        // The same object becomes both delegates, so both handle methods pass the base-class
        // non-null asserts. The type bound guarantees it implements both interfaces.
        super(metrics, name, handler, handler);
    }
}
