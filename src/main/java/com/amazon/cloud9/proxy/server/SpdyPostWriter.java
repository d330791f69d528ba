/*
 * Sends metrics as HTTP POST requests, each on its own new SPDY stream, to one fixed URL, and
 * keeps up to 100 requests in a queue while no connection factory is set or the connection is
 * unhealthy. Every path that might find SPDY usable drains the queue: setting the factory, a proxy
 * status update reporting SPDY up, each successful write, and each buffering call. The factory is
 * set after construction and is read without locking, so calls made before it arrives are buffered
 * rather than failing.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.HttpPostWriter;
import com.amazon.cloud9.metrics.MetricsContainer;
import com.amazon.cloud9.metrics.MetricsContentEncoder;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.transport.netty.HttpToSpdyStreamCodec;
import com.amazon.spdy.transport.netty.RstStreamOnExceptionHandler;
import com.google.common.annotations.VisibleForTesting;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes HTTP POSTs using SPDY.  If SPDY is not ready, requests will be buffered until it is.
 */
public class SpdyPostWriter implements HttpPostWriter, ProxyStatusListener {

    private static final int MAX_BUFFER_SIZE = 100;

    private static final Logger log = LoggerFactory.getLogger(SpdyPostWriter.class);

    /**
     * Bounded FIFO of unsent POSTs; the oldest entries are dropped when a new one would overflow
     * it.
     */
    private final BlockingQueue<HttpRequest> bufferedMetrics = new ArrayBlockingQueue<HttpRequest>(MAX_BUFFER_SIZE);

    private final MetricsContentEncoder metricsEncoder;

    private final URL metricsUrl;

    /**
     * Volatile because it is set after construction and read from the metrics and status threads.
     */
    private volatile SpdyConnectionFactory spdyConnectionFactory;

    /**
     * Creates a new SpdyPostWriter.
     * @param metricsEncoder The encoder for the content of the metrics POST.
     * @param metricsUri     The URI for the metrics POST.
     */
    public SpdyPostWriter(final MetricsContentEncoder metricsEncoder,
            final String metricsUri) {
        this.metricsEncoder = metricsEncoder;
        try {
            // A bad URI fails construction, so every later write has a valid target.
            this.metricsUrl = new URL(metricsUri);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Error in metrics URL: " + metricsUri, e);
        }
        this.spdyConnectionFactory = null;
    }

    /**
     * Sets the SPDY connection factory for sending metrics requests over SPDY.
     *
     * @param spdyConnectionFactory The SPDY connection factory to set. Must not be null.
     */
    public void setSpdyConnectionFactory(final SpdyConnectionFactory spdyConnectionFactory) {
        if (spdyConnectionFactory == null) {
            throw new IllegalArgumentException("spdyConnectionFactory must not be null.");
        }
        this.spdyConnectionFactory = spdyConnectionFactory;
        // Sends anything buffered before the factory existed, provided the connection is already
        // healthy.
        flushBuffer();
    }

    @Override
    public void write(final MetricsContainer metricsContainer) {
        // Each container becomes its own single-element POST; nothing is batched across calls.
        HttpRequest request = MetricsContainer.convertToHttpRequest(
                Collections.singletonList(metricsContainer), metricsEncoder, metricsUrl);
        write(request);
    }

    /**
     * Write the HTTP request.
     *
     * @param request The HTTP request to write.
     */
    @VisibleForTesting
    void write(final HttpRequest request) {
        if (spdyConnectionFactory != null) {
            SpdyConnection connection = spdyConnectionFactory.getSpdyConnection();
            if (connection.isHealthy()) {
                writeInternal(request);
            } else {
                log.debug("SPDY channel unhealthy.  Buffering metrics.");
                bufferRequest(request);
            }
        } else {
            log.debug("SPDY connection unset.  Buffering metrics.");
            bufferRequest(request);
        }
    }

    /**
     * Put the request in the buffer.
     *
     * @param request The request to be buffered.
     */
    private void bufferRequest(final HttpRequest request) {
        log.debug("Buffering metrics.");
        // Makes room by discarding the oldest entry until the offer succeeds; with 100 queued, the
        // 101st request evicts the first and is then accepted.
        while (!bufferedMetrics.offer(request)) {
            bufferedMetrics.poll();
            log.warn("Metrics buffer full.  Dropping oldest metric");
        }
        // Flushes right after buffering in case the connection became healthy between the check in
        // write and now.
        flushBuffer();
    }

    /**
     * Internal write method.
     *
     * @param request The request to send.
     */
    private void writeInternal(final HttpRequest request) {
        if (log.isTraceEnabled()) {
            log.trace("Trying to send HTTP POST request.");
        }

        SpdyConnection connection = spdyConnectionFactory.getSpdyConnection();

        // A fresh pipeline per request gives each POST its own stream: the codec turns the HTTP
        // request into SPDY frames and the exception handler resets the stream on errors.
        ChannelPipeline pipeline = Channels.pipeline();
        pipeline.addLast("codec", new HttpToSpdyStreamCodec(SpdyConstants.SpdyVersion.THREE));
        pipeline.addLast("exceptionHandler", new RstStreamOnExceptionHandler());

        final Channel spdyChannel = connection.newChannel(pipeline);
        ChannelFuture f = spdyChannel.write(request);
        f.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(final ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    log.debug("Metrics write succeeded");
                    // A successful write shows SPDY is working, so anything buffered in the
                    // meantime is sent too; a failed write is only logged and not re-buffered.
                    flushBuffer();
                } else {
                    log.warn("Metrics write failed", future.getCause());
                }
            }
        });
    }

    /**
     * Write out the contents of the buffer.
     */
    private void flushBuffer() {
        if (spdyConnectionFactory == null) {
            log.debug("SPDY connection unset.  Cannot flush buffer");
        } else {
            SpdyConnection connection = spdyConnectionFactory.getSpdyConnection();
            if (!connection.isHealthy()) {
                log.debug("SPDY connection not healthy.  Not flushing buffered metrics");
            } else {
                Collection<HttpRequest> metrics = new LinkedList<>();
                // drainTo moves a snapshot out of the queue, so requests buffered during the loop
                // wait for the next flush instead of being sent twice.
                bufferedMetrics.drainTo(metrics);
                if (metrics.isEmpty()) {
                    log.debug("No buffered metrics to flush");
                } else {
                    log.debug("Flushing buffered metrics");
                    for (HttpRequest request : metrics) {
                        writeInternal(request);
                    }
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void updateStatus(ProxyStatusListener.Status status) {
        // Status updates can only trigger a flush; SPDY going down just makes later writes buffer.
        if (status.isSpdyUp()) {
            flushBuffer();
        }
    }
}
