package com.amazon.cloud9.nettyclient;

import com.amazon.cloud9.metrics.ChannelContext;
import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.coral.metrics.Metrics;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelState;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpMessage;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles capturing server metrics and associating them with incoming requests.  This is necessary
 * so that the request's Metrics object can be correctly associated.  It's difficult to do this in
 * our Http handler because we don't know when a particular request ends, which is when the
 * corresponding Metrics needs to be closed.
 * <p/>
 * The implementation is a bit tricky owing to the fact that we're now dealing in an async world.
 * Various threads (Netty worker threads and the HttpClient threads) can send events to this
 * handler.  One of the goals of all of this stuff is to reduce the number of cycles spent on
 * metrics capture and therefore to minimize the number of threads involved in capturing these
 * metrics.
 * <p/>
 * Here are the threads that can send events to this handler:
 * <p/>
 * <ul>
 * <li> HttpClient thread -- calls {@link #writeRequested}
 * <li> Netty worker thread -- calls {@link #messageReceived} and {@link #channelInterestChanged}
 * </ul>
 * <p/>
 * Net result?  We can't use synchronization except where it's really required (and the only place
 * where this is really required is for protecting dealing with the race condition that occurs due
 * to the fact that 2 different threads can manipulate a connection's read ops - the HttpClient
 * thread and the Netty worker thread).
 */
public class HttpClientMetricsHandler extends SimpleChannelHandler {
    /**
     * Per-request timings, attached to the handler context from the first HttpRequest write until
     * the response ends or the channel closes. All times are System.nanoTime() values or
     * differences of them.
     */
    private static final Logger log = LoggerFactory.getLogger(HttpClientMetricsHandler.class);

    /**
     * Records which {@link Metrics} to use and the last time we write an {@link org.jboss.netty.handler.codec.http.HttpRequest}
     */
    private static class State {
        public State(Metrics metrics) {
            this.metrics = metrics;
        }

        final Metrics metrics;
        long writeWaitTime;
        /**
         * -1 marks a wait that was not measured. endMetrics skips ReadResponseWaitTime and
         * FirstByteWaitTime while they still hold it.
         */
        long readWaitTime = -1;
        long readWaitStart;
        long firstByteWaitTime = -1;
        /**
         * Sum of the intervals in which reads were switched off while waiting for the response. It
         * is subtracted from the read and first-byte waits.
         */
        volatile long readDisabledTime;
        long readDisabledStartTime;
        int upstreamCount;
        long upstreamTime;
        /**
         * Set while a message is passed upstream, so a close or exception raised inside that call
         * does not add its upstream time a second time.
         */
        boolean inMessageEvent;

        /**
         * Becomes true once the last part of the request is written. channelInterestChanged only
         * tracks read suspension after that.
         */
        volatile boolean readWaiting = false;
        boolean channelReadable = true;
    }

    @Override
    public void writeRequested(final ChannelHandlerContext ctx, final MessageEvent e) {
        // Only an HttpRequest creates fresh State. The chunks that follow reuse the State of the
        // request they belong to.
        if (e.getMessage() instanceof HttpRequest) {
            ChannelContext context = (ChannelContext) ChannelContextUtils.getContext(ctx.getChannel());
            final Metrics metrics = context.getMetrics();
            final State state = new State(metrics);
            if (ctx.getAttachment() != null) {
                log.error("State was not correctly cleared after last request.  This is some sort of bug. "
                        + " Discarding previous request's state and Metrics.");
            }
            ctx.setAttachment(state);
        }
        final State state = (State) ctx.getAttachment();
        final long writeRequestedTime = System.nanoTime();

        // The read wait starts at the final write request and moves to that write's completion, so
        // time spent flushing the request is not counted as waiting for the response.
        if (isLastWrite(e)) {
            state.readWaitStart = writeRequestedTime;
            state.readWaiting = true;
            e.getFuture().addListener(new ChannelFutureListener() {
                public void operationComplete(ChannelFuture future) {
                    state.readWaitStart = System.nanoTime();
                }
            });
        }

        // Each write adds its own request-to-completion time, so a chunked request sums the time
        // over all of its chunks.
        e.getFuture().addListener(new ChannelFutureListener() {
            public void operationComplete(ChannelFuture future) {
                state.writeWaitTime += (System.nanoTime() - writeRequestedTime);
            }
        });

        ctx.sendDownstream(e);
    }

    /**
     * A non-chunked HttpMessage is the whole request, and a chunked one ends only with its last
     * HttpChunk. Any other message type throws.
     */
    private boolean isLastWrite(MessageEvent e) {
        final Object message = e.getMessage();
        final boolean lastWrite;
        if (message instanceof HttpMessage) {
            lastWrite = !((HttpMessage) message).isChunked();
        } else if (e.getMessage() instanceof HttpChunk) {
            lastWrite = ((HttpChunk) message).isLast();
        } else {
            throw new IllegalStateException("unexpected message type: " + e);
        }
        return lastWrite;
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e)
            throws Exception {
        State state = (State) ctx.getAttachment();
        // the state is null once a finished response, a close or an exception has cleared it
        if (state == null) {
            ctx.sendUpstream(e);
        } else {
            final Object message = e.getMessage();
            long now = System.nanoTime();

            if (isFirstResponseByte(message)) {
                // Example: the write completed at 0 ms, reads were suspended for 20 ms, and the
                // response head came at 50 ms, so the first-byte wait is 30 ms.
                state.firstByteWaitTime = (now - state.readWaitStart - state.readDisabledTime);
            }
            final boolean requestFinished = isLastResponseByte(message);

            Metrics finalMetrics = null;
            if (requestFinished) {
                // The child is created while state.metrics is still open and is closed last, after
                // endMetrics has closed the parent.
                finalMetrics = state.metrics.newMetrics();
                state.readWaitTime = (now - state.readWaitStart - state.readDisabledTime);

                // Cleared under the same lock channelInterestChanged takes, so it never updates
                // the State of a finished request. With the attachment gone, a later close does
                // not report this request again.
                synchronized (this) {
                    ctx.setAttachment(null);
                }
            }
            long start = System.nanoTime();
            state.inMessageEvent = true;
            try {
                ctx.sendUpstream(e);
            } finally {
                state.inMessageEvent = false;
                state.upstreamTime += (System.nanoTime() - start);
                state.upstreamCount++;
                // The metrics are reported even when an upstream handler throws.
                if (requestFinished) {
                    endMetrics(state);
                    finalMetrics.close();
                }
            }
        }
    }

    /**
     * Closes state.metrics, so it must run only once per State.
     */
    private void endMetrics(State state) {
        Metrics metrics = state.metrics;
        if (state.readWaitTime != -1) {
            metrics.addTime(MetricsConstants.DurationKey.ReadResponseWaitTime.name(), state.readWaitTime,
                    MetricsConstants.NANOSECONDS);
        }
        if (state.firstByteWaitTime != -1) {
            metrics.addTime(MetricsConstants.DurationKey.FirstByteWaitTime.name(), state.firstByteWaitTime,
                    MetricsConstants.NANOSECONDS);
        }
        metrics.addTime(MetricsConstants.DurationKey.WriteRequestWaitTime.name(), state.writeWaitTime,
                MetricsConstants.NANOSECONDS);
        metrics.addTime(MetricsConstants.DurationKey.ClientUpstreamTime.name(), state.upstreamTime,
                MetricsConstants.NANOSECONDS, state.upstreamCount);
        metrics.close();
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent event)
            throws Exception {
        channelClosedOrExceptionCaught(ctx, event);
    }

    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent event)
            throws Exception {
        channelClosedOrExceptionCaught(ctx, event);
    }

    /**
     * @return {@code true} if the message represents the first byte of an http response
     */
    public static boolean isFirstResponseByte(Object message) {
        return message != null && message instanceof HttpResponse;
    }

    /**
     * @return {@code true} if the message represents the last byte of an http response
     */
    public static boolean isLastResponseByte(Object message) {
        final boolean last;
        if (message instanceof HttpChunk) {
            last = ((HttpChunk) message).isLast();
        } else if (message instanceof HttpResponse) {
            last = !((HttpResponse) message).isChunked();
        } else {
            throw new IllegalStateException("Unexpected message type: " + message);
        }
        return last;
    }

    private void channelClosedOrExceptionCaught(ChannelHandlerContext ctx, ChannelEvent event)
            throws Exception {
        State state = (State) ctx.getAttachment();
        if (state != null) {
            // The last write went out but no full response arrived, so the read wait runs until
            // now. With no response head at all, the first-byte wait equals the whole read wait.
            if (state.readWaiting) {
                state.readWaitTime = System.nanoTime() - state.readWaitStart - state.readDisabledTime;
                if (state.firstByteWaitTime == -1) {
                    state.firstByteWaitTime = state.readWaitTime;
                }
            }
            synchronized (this) {
                ctx.setAttachment(null);
            }
        }
        long start = System.nanoTime();
        try {
            ctx.sendUpstream(event);
        } finally {
            if (state != null) {
                if (!state.inMessageEvent) {
                    state.upstreamTime += System.nanoTime() - start;
                    state.upstreamCount++;
                }
                endMetrics(state);
            }
        }
    }

    @Override
    public void channelInterestChanged(ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
        ChannelState changedChannelState = e.getState();
        if (!(changedChannelState.equals(ChannelState.INTEREST_OPS))) {
            ctx.sendUpstream(e);
        } else {
            // this gets called on the HttpClient thread and on the Netty worker
            // thread
            State state = ((State) ctx.getAttachment());

            // Unlocked fast path. The attachment is read again under the lock because the worker
            // thread may clear it in the meantime. The lock is per channel, since each pipeline
            // gets its own handler.
            if (state == null || !state.readWaiting) {
                ctx.sendUpstream(e);
            } else {
                synchronized (this) {
                    state = (State) ctx.getAttachment();
                    if (state == null) {
                        ctx.sendUpstream(e);
                        return;
                    } else {
                        final boolean readableNow = ctx.getChannel().isReadable();
                        // A change from readable to unreadable starts the clock, and the reverse
                        // adds the elapsed interval. Repeated events with no change are ignored.
                        if (state.channelReadable && !readableNow) {
                            state.channelReadable = false;
                            state.readDisabledStartTime = System.nanoTime();
                        } else if (!state.channelReadable && readableNow) {
                            state.channelReadable = true;
                            state.readDisabledTime += (System.nanoTime() - state.readDisabledStartTime);
                        }
                    }
                }
                ctx.sendUpstream(e);
            }
        }
    }
}
