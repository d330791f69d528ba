/*
 * Collects metrics containers in a bounded queue and sends them as HTTP POSTs through the webkit
 * factory's out-of-band request call. Page-finished and tab-closing events schedule flushBuffer on
 * the executor, and it sends only while updateStatus has last reported SPDY as up. A flush merges
 * every buffered request not yet serialized into one request and resends serialized ones one by
 * one. Sending is skipped when on a mobile network in the background; a failed or unroutable send
 * is re-buffered or dropped depending on a flag. A settings observer turns recording on or off and
 * empties the buffer when turned off.
 */
package com.amazon.cloud9.metrics;

import android.os.StrictMode;

import com.amazon.android.webkit.AmazonUrlRequest;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.ProxyInfo;
import com.amazon.cloud9.ForegroundStatus;
import com.amazon.cloud9.NetworkInfoCache;
import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.event.PageFinishedEvent;
import com.amazon.cloud9.event.TabClosingEvent;
import com.amazon.cloud9.eventbus.EventBus;
import com.amazon.cloud9.proxy.ProxyServiceInterface;
import com.amazon.cloud9.proxy.ProxyStatusListener;
import com.amazon.cloud9.proxy.endpoint.EndpointInfo;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.cloud9.webkit.WebKitUtils;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends HTTP requests via webkit factory's out of band request feature.
 * <p>
 * Buffered requests are only flushed while the SPDY connection is healthy; until then they stay
 * buffered.
 */
public class OutOfBandRequestPostWriter implements HttpPostWriter, ProxyStatusListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(OutOfBandRequestPostWriter.class);

    /** Declared package private for tests. */
    @VisibleForTesting
    static final int MAX_BUFFER_SIZE = 100;

    private final ProxyServiceInterface proxyService;
    private final Executor executor;
    private final AmazonWebKitFactory webKitFactory;
    private final MetricsContentEncoder metricsEncoder;
    private final AccountRegistrationManager accountRegistrationManager;
    private final URL metricsUrl;
    private final NetworkInfoCache networkInfoCache;
    private final ForegroundStatus foregroundStatus;
    private final boolean isSupported;
    private final ClientMetricEndpointDirector clientMetricEndpointDirector;

    // Metrics from here stay buffered until webkit factory's SPDY connection is healthy
    private final BlockingQueue<MetricsHttpRequestBuilder> bufferedMetrics =
            new ArrayBlockingQueue<MetricsHttpRequestBuilder>(MAX_BUFFER_SIZE);

    /**
     * Volatile because the settings observer writes it and write(MetricsContainer) reads it,
     * possibly on other threads.
     */
    private volatile boolean shouldRecordMetrics;
    /**
     * Set by updateStatus and read by flushBuffer, which runs on the executor.
     */
    private volatile boolean isSpdyHealthy;

    public OutOfBandRequestPostWriter(final ProxyServiceInterface proxyService,
                                      final Executor executor,
                                      final AmazonWebKitFactory webKitFactory,
                                      final MetricsContentEncoder metricsEncoder,
                                      final String metricsUri,
                                      final EventBus eventBus,
                                      final WebViewSettings webViewSettings,
                                      final NetworkInfoCache networkInfoCache,
                                      final ForegroundStatus foregroundStatus,
                                      final AccountRegistrationManager accountRegistrationManager,
                                      final ClientMetricEndpointDirector clientMetricEndpointDirector) {
        this.proxyService = proxyService;
        this.executor = executor;
        this.webKitFactory = webKitFactory;
        this.metricsEncoder = metricsEncoder;
        this.accountRegistrationManager = accountRegistrationManager;
        try {
            // A malformed URI fails construction with IllegalArgumentException carrying the parse
            // error as cause.
            this.metricsUrl = new URL(metricsUri);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Error in metrics URL: " + metricsUri, e);
        }
        this.networkInfoCache = networkInfoCache;
        this.foregroundStatus = foregroundStatus;
        // Checks whether this webkit factory supports out of band requests.
        isSupported = webKitFactory.getWebKitCapabilities().isSendOutOfBandRequestSupported();
        this.clientMetricEndpointDirector = clientMetricEndpointDirector;

        // This listener is what triggers flushes; without it, buffered metrics are sent only when
        // a full buffer evicts its oldest entry.
        eventBus.register(new ApplicationEventListener());

        // Set metrics writing state based on webview settings.  If the webview settings are unavailable
        // or the registration status is not yet retrieved then assume we should record metrics.
        shouldRecordMetrics = (webViewSettings.isReady() && accountRegistrationManager.hasRetrievedRegistrationStatus())
                ? webViewSettings.useCloud9Proxy() : true;

        // Registered after the initial value is set, so later settings changes overwrite it
        // through the observer.
        webViewSettings.addObserver(webViewSettingsObserver);
    }

    /**
     * @see HttpPostWriter
     */
    @Override
    public void write(final MetricsContainer metricsContainer) {
        // When out-of-band requests are unsupported, every container is dropped here and nothing
        // is ever buffered.
        if (!isSupported) {
            // Drop metrics if SDK does not support out of band requests
            LOGGER.warn("Dropping metrics since current webkit factory {} does not support out of band requests", webKitFactory);
        } else if (shouldRecordMetrics) {
            // Only collect metrics here; they are sent when the buffer is flushed.
            bufferRequest(new MetricsHttpRequestBuilder(metricsContainer));
        }
    }

    /**
     * The bufferable flag picks what a failed or unroutable send does: true puts the builder back
     * in the queue, false drops it. bufferRequest passes false for evicted entries so they do not
     * go back into the full queue they were just taken from.
     */
    private void write(final MetricsHttpRequestBuilder metricsContainer, final boolean bufferable) {
        StrictMode.noteSlowCall("OutOfBandRequestPostWriter#write called on main thread");

        // In this case the request is neither sent nor re-buffered, so it is discarded even when
        // bufferable is true.
        if (networkInfoCache.isOnMobile() && !foregroundStatus.isForeground()) {
            // Don't send metrics if the device is on WAN network and in the background
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Attempting to write metric request while in background on WAN connection",
                             new Exception());
            }
        } else {
            // Serialization is cached in the builder, so a re-buffered builder is later resent as
            // the same request and flushBuffer treats it as serialized.
            HttpRequest httpRequest = metricsContainer.getSerialized();

            // Create out of band request response.  Re-buffers or drops metrics if response was not 200.
            AmazonWebKitFactory.OutOfBandResponseListener listener = new AmazonWebKitFactory.OutOfBandResponseListener() {
                @Override
                public void receiveOutOfBandResponse(final String statusLine, final byte[] content,
                                                     final boolean complete) {
                    HttpResponseStatus httpResponseStatus =
                            WebKitUtils.getResponseStatus(statusLine);
                    // Any status other than 200 OK counts as a failure.
                    if (HttpResponseStatus.OK.equals(httpResponseStatus)) {
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Successfully wrote metrics request");
                        }
                    } else {
                        if (bufferable) {
                            if (LOGGER.isDebugEnabled()) {
                                LOGGER.debug("Metrics request failed, buffering");
                            }
                            // Buffer metrics for possible retry
                            bufferRequest(metricsContainer);
                        } else {
                            LOGGER.warn("Dropping metrics since out of band request failed");
                        }
                    }
                }
            };

            // Convert netty http headers into data type understood by out of band requests
            List<Map.Entry<String, String>> httpHeaders = httpRequest.getHeaders();
            // Duplicate header names collapse to one entry holding the last value.
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, String> httpHeader : httpHeaders) {
                headers.put(httpHeader.getKey(), httpHeader.getValue());
            }

            // Convert serialized metrics to data type understood by out of band requests
            byte[] requestContent = convertHttpRequestBody(httpRequest);

            AmazonUrlRequest request = new AmazonUrlRequest(httpRequest.getUri(),
                                                                  HttpMethod.POST.getName(), headers,
                                                                  requestContent);
            // Asked again for each send, so a null endpoint now may resolve on a later flush.
            final String clientMetricEndpoint = clientMetricEndpointDirector.getClientMetricEndpoint();
            if (clientMetricEndpoint == null) {
                if (bufferable) {
                    LOGGER.debug("Could not resolve a client metric endpoint, buffering");
                    bufferRequest(metricsContainer);
                } else {
                    LOGGER.warn("Could not resolve client metric endpoint, dropping metrics which are not bufferable");
                }
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Sending metrics to endpoint: " + clientMetricEndpoint);
                }

                // Set client metric endpoint
                EndpointInfo endpointInfo = proxyService.resolveProxy();
                // The metric endpoint replaces the proxy host, while the auth token and the Silk
                // flag come from the currently resolved proxy.
                request.setProxyInfo(new ProxyInfo(clientMetricEndpoint, endpointInfo.getAuthToken(),
                                                    endpointInfo.isSilkProxy()));

                request.setFailoverDisabled(true);

                // The send is asynchronous; its result arrives only through the listener above.
                webKitFactory.sendOutOfBandRequest(executor, listener, request);
            }
        }
    }

    /**
     * Reads from a duplicate of the content buffer, which shares the bytes but has its own read
     * index, so the cached request can be read again on a resend. A read error is thrown as
     * IllegalStateException out of write.
     */
    private byte[] convertHttpRequestBody(HttpRequest httpRequest) {
        byte[] requestContent;
        ChannelBufferInputStream contentStream =
            new ChannelBufferInputStream(httpRequest.getContent().duplicate());
        try {
            requestContent = ByteStreams.toByteArray(contentStream);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read metrics request body");
        }
        return requestContent;
    }

    private void bufferRequest(final MetricsHttpRequestBuilder request) {
        // offer fails only when the queue holds 100 entries. The oldest entry is then removed and
        // sent without re-buffering, or dropped, and the offer is retried. For example, with 100
        // queued, entry 101 evicts and sends entry 1, then fits.
        while (!bufferedMetrics.offer(request)) {
            MetricsHttpRequestBuilder oldestRequest = bufferedMetrics.poll();
            // poll can return null if the queue was emptied between the failed offer and now; the
            // loop then just retries the offer.
            if (oldestRequest == null) {
                continue;
            }

            if (networkInfoCache.isOnMobile() && !foregroundStatus.isForeground()) {
                // Don't attempt to send metrics if the device is on WAN network and in the background
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Dropping oldest metric since in background on WAN connection");
                }
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Metrics buffer full.  Attempting to send oldest metric");
                }
                write(oldestRequest, false);
            }
        }
    }

    @VisibleForTesting
    final Observer webViewSettingsObserver = new Observer() {
        @Override
        public void update(final Observable observable, final Object data) {
            // Settings changes are ignored until registration status is retrieved, so the
            // constructor's default of recording stays in force until then.
            if (observable instanceof WebViewSettings
                    && accountRegistrationManager.hasRetrievedRegistrationStatus()) {
                final WebViewSettings webViewSettings = (WebViewSettings)observable;
                shouldRecordMetrics = webViewSettings.useCloud9Proxy();
                // Turning recording off also discards what is already queued, so none of it is
                // sent by a later flush.
                if (!shouldRecordMetrics && bufferedMetrics.size() > 0) {
                    // Free buffered metrics if the user switches off-cloud.
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Clearing {} metrics from the buffer since user is off-cloud",
                                     bufferedMetrics.size());
                    }
                    bufferedMetrics.clear();
                }
            }
        }
    };

    private void flushBuffer() {
        // While SPDY is down the buffer is left untouched and waits for a later page-finished or
        // tab-closing event.
        if (!isSpdyHealthy) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("SPDY connection not healthy.  Not flushing {} buffered metrics",
                        bufferedMetrics.size());
            }
        } else {
            final Collection<MetricsHttpRequestBuilder> metrics = new LinkedList<MetricsHttpRequestBuilder>();
            // Takes everything queued now; entries added during the flush wait for the next one.
            bufferedMetrics.drainTo(metrics);
            if (metrics.isEmpty()) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("No buffered metrics to flush");
                }
            } else {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Flushing {} buffered metrics", metrics.size());
                }
                // The first unserialized builder becomes the accumulator and absorbs the
                // containers of the others. For queued [A new, B serialized, C new], B is sent
                // alone first, then A is sent with the containers of A and C in one request.
                MetricsHttpRequestBuilder accumulator = null;
                for (MetricsHttpRequestBuilder request : metrics) {
                    if (!request.isSerialized()) {
                        if (accumulator == null) {
                            accumulator = request;
                        } else {
                            // Add to the existing accumulator so that several metrics are serialized
                            // into the same HttpRequest.
                            accumulator.addMetricsContainers(request.getMetricsContainers());
                        }
                    } else {
                        // Already serialized requests are resent as they are
                        write(request, true);
                    }
                }

                if (accumulator != null) {
                    write(accumulator, true);
                }
            }
        }
    }

    @Override
    public void updateStatus(final ProxyStatusListener.Status status) {
        // Only the latest status counts; a flush is not started here but on the next page-finished
        // or tab-closing event.
        isSpdyHealthy = status.isSpdyUp();
    }

    private class ApplicationEventListener implements PageFinishedEvent.Listener, TabClosingEvent.Listener {
        @Override
        public void handle(final TabClosingEvent event) {
            // Flushing runs on the executor so the event handler does not do network work itself.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    flushBuffer();
                }
            });
        }

        @Override
        public void handle(final PageFinishedEvent event) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    flushBuffer();
                }
            });
        }
    }

    /**
     * Holds one or more containers plus their HTTP request, built on first getSerialized; once
     * built, no more containers can be added.
     */
    private class MetricsHttpRequestBuilder {
        private final List<MetricsContainer> metricsContainers = new LinkedList<MetricsContainer>();
        private HttpRequest httpRequest = null;

        public MetricsHttpRequestBuilder(final MetricsContainer metricsContainer) {
            this.metricsContainers.add(metricsContainer);
        }

        public void addMetricsContainers(final List<MetricsContainer> metricsContainers) {
            if (isSerialized()) {
                throw new IllegalStateException("Cannot add new MetricsContainer to already serialized holder");
            }

            this.metricsContainers.addAll(metricsContainers);
        }

        public List<MetricsContainer> getMetricsContainers() {
            // Returns a copy, so merging these into the accumulator does not depend on this
            // builder's list.
            return ImmutableList.copyOf(metricsContainers);
        }

        public HttpRequest getSerialized() {
            if (httpRequest == null) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Serializing {} metrics", metricsContainers.size());
                }

               // Converts every held container into one POST to the metrics URL using the encoder;
               // the result is kept for every later call.
               httpRequest = MetricsContainer.convertToHttpRequest(
                       metricsContainers, metricsEncoder, metricsUrl);
            }

            return httpRequest;
        }

        public boolean isSerialized() {
            return (httpRequest != null);
        }
    }
}
