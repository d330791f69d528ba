/*
 * Keeps a SPDY connection checked by alternating two timer tasks: a ping scheduled 20 s after
 * start or after the previous good pong, and a 10 s pong deadline armed when each ping is sent. A
 * matching pong cancels the deadline, records the round trip as a metric and schedules the next
 * ping; a missed deadline closes the channel. Closing the channel cancels whichever timeout is
 * current, and all shared fields are guarded by this object's monitor because timer threads, pong
 * callbacks and the close listener run concurrently.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.concurrency.Timer;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.spdy.transport.netty.PingClientHandler;

import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends a ping through the provided SPDY PingClientHandler at a 20 second interval once started.  If a ping does not
 * receive a pong within 10 seconds, the SPDY channel will be closed.
 */
public class SpdyPinger implements PingClientHandler.Listener {

    public static final int PING_INTERVAL_MS = 20000;

    public static final int PONG_TIMEOUT_MS = 10000;

    private static final Logger log = LoggerFactory.getLogger(SpdyPinger.class);

    @GuardedBy("this")
    private Timeout currentTimeout;

    @GuardedBy("this")
    private long start;

    @GuardedBy("this")
    private boolean isClosing = false;

    @GuardedBy("this")
    private int currentPingId = 0;

    private final PingClientHandler pingHandler;

    private final Timer timer;

    private final Channel channel;

    private final MetricsFactory metricsFactory;

    /**
     * Creates the pinger and schedules the first ping.
     *
     * @param pingHandler for issuing pings on
     * @param timer to schedule pings and pong timeouts on
     * @param channel to close if a pong is not received within the timeout
     * @param metricsFactory to record metrics with
     */
    public SpdyPinger(PingClientHandler pingHandler, Timer timer, Channel channel, MetricsFactory metricsFactory) {
        this.pingHandler = pingHandler;
        this.timer = timer;
        this.channel = channel;
        this.metricsFactory = metricsFactory;

        // Scheduled before the close listener is added; if the channel is already closed the
        // listener runs at once and cancels this first ping.
        schedulePing();
        channel.getCloseFuture().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture closeChannelFuture) throws Exception {
                onClose();
            }
        });
    }

    private synchronized void schedulePing() {
        currentTimeout = timer.newTimeout(new TimerTask() {
            @Override
            public void run(Timeout timeout) throws Exception {
                SpdyPinger.this.onPing(timeout);
            }
        }, PING_INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    private synchronized void onClose() {
        isClosing = true;
        currentTimeout.cancel();
    }

    private void onPing(Timeout timeout) {
        synchronized (this) {
            // A ping task cancelled by onClose may still run; this check stops it from arming a
            // deadline or sending.
            if (timeout.isCancelled()) {
                return;
            }

            currentTimeout = timer.newTimeout(new TimerTask() {
                @Override
                public void run(Timeout timeout) throws Exception {
                    onPongTimeout(timeout);
                }
            }, PONG_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        }
        // Removed then re-added by sendPing so this listener is registered at most once for the
        // new ping.
        pingHandler.removeListener(this);
        // Sent outside the lock, so setPingId or onPong called back during the send does not run
        // while onPing holds the monitor.
        pingHandler.sendPing(this);
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void setPingId(int pingId) {
        currentPingId = pingId;
        start = System.nanoTime();
    }

    /** {@inheritDoc} */
    @Override
    public synchronized void onPong(int pingId) {
        long done = System.nanoTime();

        // Stale pongs from an earlier ping, or any pong after closing began, leave the deadline
        // running.
        if (pingId != currentPingId || isClosing) {
            return;
        }
        // Cancels the pong deadline; with pings every 20 s and a 10 s deadline, a pong 3 s after a
        // ping keeps the channel open and the next ping fires 20 s later.
        currentTimeout.cancel();

        Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty(
                MetricsConstants.PropertyKey.Operation.name(),
                MetricsConstants.Operation.SpdyPing.name());
        metrics.addTime(
                MetricsConstants.DurationKey.ClientTime.name(),
                done - start,
                MetricsConstants.NANOSECONDS);
        MetricsUtil.endUnitOfWork(metrics, done - start);
        metrics.close();
        schedulePing();
    }

    private synchronized void onPongTimeout(Timeout timeout) {
        // A deadline cancelled by a pong that arrived just in time must not close the channel.
        if (!timeout.isCancelled()) {
            isClosing = true;
            log.warn("Closing SPDY channel because pong was not received within " + PONG_TIMEOUT_MS + " ms");
            channel.close();
        }
    }
}
