package com.amazon.cloud9.metrics;

import com.amazon.coral.metrics.Metrics;

import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.MessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base class for {@link ChannelHandler}s that use the {@link Metrics} APIs
 * to record how much time each handler is using.
 *
 */
public abstract class AbstractTimingHandler {
    /** Class logger.  This logger is used to report errors unrelated to the
     *  record they are reported on. */
    private static final Logger LOG = LoggerFactory.getLogger(AbstractTimingHandler.class);

    /**
     * Represents a measurement in nanoseconds. The constant {@code NANOSECOND} is defined as
     * {@code NANO(SI.SECOND) } in SI units and is ten to the nine time less than {@link SI#SECOND}
     * @see javax.measure.quantity
     */
    private static final Unit<?> NANOSECONDS = SI.NANO(SI.SECOND);

    /**
     * The Metrics object we write metrics to.
     */
    private final Metrics metrics;

    /**
     * The name for this timing handler.  Used when writing metrics to
     * identify which handler is being reported.
     */
    private final String name;

    /**
     * The handler who's upstream events we are timing.
     */
    private final ChannelUpstreamHandler upstreamHandler;

    /**
     * The handler who's downstream events we are timing.
     */
    private final ChannelDownstreamHandler downstreamHandler;

    /**
     * Constructor.
     * @param metrics           The metrics object to write metrics to.
     * @param name              The name to associate with this handler in the
     *                          metrics record.
     * @param upstreamHandler   The handler who's upstream events we are timing.
     *                          If this is instance does not implement the
     *                          {@link ChannelUpstreamHandler} interface then this must be null.
     * @param downstreamHandler The handler who's downstream events we are timing.
     *                          If this is instance does not implement the
     *                          {@link ChannelDownstreamHandler} interface then this must be null.
     */
    public AbstractTimingHandler(final Metrics metrics,
            final String name,
            final ChannelUpstreamHandler upstreamHandler,
            final ChannelDownstreamHandler downstreamHandler) {
        this.metrics = metrics;
        this.name = name;
        this.upstreamHandler = upstreamHandler;
        this.downstreamHandler = downstreamHandler;
    }

    /**
     * Forwards the given event downstream to our delegate.
     */
    public final void handleDownstream(
            final ChannelHandlerContext ctx, final ChannelEvent event) throws Exception {
        // The assert runs only with assertions enabled; otherwise a null downstream delegate fails
        // here with a NullPointerException.
        assert downstreamHandler != null;
        // Only message events are timed. Other events go to the delegate with the original context
        // and write no metric.
        if (event instanceof MessageEvent) {
            TimingContext newCtx = new TimingContext(ctx);
            newCtx.start();
            // The stop call sits in a finally block, so the time is recorded even when the
            // delegate throws.
            try {
                downstreamHandler.handleDownstream(newCtx, event);
            } finally {
                newCtx.stop();
            }
        } else {
            downstreamHandler.handleDownstream(ctx, event);
        }
    }

    /**
     * Forwards the given event upstream to our delegate.
     */
    public final void handleUpstream(
            final ChannelHandlerContext ctx, final ChannelEvent event) throws Exception {
        // The assert runs only with assertions enabled; otherwise a null upstream delegate fails
        // here with a NullPointerException.
        assert upstreamHandler != null;
        // This is the same rule as downstream: only message events are wrapped in a timing context
        // and timed.
        if (event instanceof MessageEvent) {
            TimingContext newCtx = new TimingContext(ctx);
            newCtx.start();
            // The stop call sits in a finally block, so the time is recorded even when the
            // delegate throws.
            try {
                upstreamHandler.handleUpstream(newCtx, event);
            } finally {
                newCtx.stop();
            }
        } else {
            upstreamHandler.handleUpstream(ctx, event);
        }
    }

    /**
     * Implements a {@link ChannelHandlerContext} that delegates all methods to
     * the channel the timing handler is currently part of.
     *
     */
    private final class TimingContext implements ChannelHandlerContext {

        /**
         * The delegate who's methods we'll forward to.
         */
        private final ChannelHandlerContext delegate;

        /**
         * The system time at which we started this timer.
         */
        private long startTime;

        /**
         * The total time that has elapsed since we started this timer.
         */
        private long totalTime = 0;

        /**
         * Constructor.
         * @param delegate The delegate to forward calls to.
         */
        public TimingContext(final ChannelHandlerContext delegate) {
            this.delegate = delegate;
        }

        /**
         * Starts this context.  This will reset the current state of the
         * context, set the total time to zero and resume counting time.
         * Any calls to {@link #resume()} and {@link #pause()} may be called
         * while the context is started.
         */
        public void start() {
            // Clearing the total first means each start measures one fresh interval, not a sum
            // across runs.
            totalTime = 0;
            resume();
        }

        /**
         * Resumes counting time for this delegate.
         */
        public void resume() {
            startTime = System.nanoTime();
        }

        /**
         * Pauses counting time for this delegate.
         */
        public void pause() {
            // This adds the time since the last resume. Calling pause twice without a resume
            // between counts that span twice. For example, resume at 100 and pause at 250 adds 150
            // ns.
            totalTime += (System.nanoTime() - startTime);
        }

        /**
         * Stops this context.  This will cause time metrics to be added
         * to the metrics object for this context.  No calls to
         * {@link #resume()} or {@link #pause()} may be made after the context
         * is stopped until a new call to {@link #start()} is made.
         */
        public void stop() {
            // Stop pauses first, so it must be called while the timer is running, after start or
            // resume.
            pause();
            try {
                // A failure to write the metric is swallowed, so it never disturbs the event being
                // handled. It is only logged at debug level.
                metrics.addTime(name, totalTime, NANOSECONDS);
            } catch (Exception e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(name + ": Could not write metrics.", e);
                }
            }
        }

        @Override
        public void sendDownstream(final ChannelEvent event) {
            // The timer is paused while the event moves on through the pipeline, so later
            // handlers' time is not charged to this one. For example, 5 ms in the delegate with 3
            // ms inside this call records 2 ms.
            pause();
            try {
                delegate.sendDownstream(event);
            } finally {
                resume();
            }
        }

        @Override
        public void sendUpstream(final ChannelEvent event) {
            // The timer is paused around forwarding for the same reason as sendDownstream. It
            // resumes in a finally block, so a throw does not leave it paused.
            pause();
            try {
                delegate.sendUpstream(event);
            } finally {
                resume();
            }
        }

        @Override
        public boolean canHandleDownstream() {
            return delegate.canHandleDownstream();
        }

        @Override
        public boolean canHandleUpstream() {
            return delegate.canHandleUpstream();
        }

        @Override
        public Object getAttachment() {
            return delegate.getAttachment();
        }

        @Override
        public Channel getChannel() {
            return delegate.getChannel();
        }

        @Override
        public ChannelHandler getHandler() {
            return delegate.getHandler();
        }

        @Override
        public String getName() {
            return delegate.getName();
        }

        @Override
        public ChannelPipeline getPipeline() {
            return delegate.getPipeline();
        }

        @Override
        public void setAttachment(final Object attachment) {
            delegate.setAttachment(attachment);
        }
    }
}
