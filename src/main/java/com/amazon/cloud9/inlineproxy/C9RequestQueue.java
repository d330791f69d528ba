/*
 * Replaces the request queue inside Android's webkit Network singleton with one that routes each
 * request either to a second queue aimed at a local SPDY proxy or to ordinary Android networking.
 * initialize reaches private framework members by reflection. It points the existing framework
 * queue at the proxy's plain-HTTP port, builds this subclass around that queue, and writes the
 * subclass back into the Network object. For each request, queueRequest checks a static enable
 * flag, a URL blacklist and the proxy client's health. It then wraps the caller's handler so
 * timing metrics are captured on whichever path is taken. getInstance returns null until
 * initialize has run.
 */
package com.amazon.cloud9.inlineproxy;

import android.content.Context;
import android.net.WebAddress;
import android.net.http.EventHandler;
import android.net.http.RequestHandle;
import android.net.http.RequestQueue;
import android.os.SystemProperties;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.LoggingUrlPredicate;
import com.amazon.cloud9.Reflect;
import com.amazon.cloud9.SpdyBlacklistManager;
import com.amazon.cloud9.proxy.InetSocketAddresses;
import com.amazon.cloud9.proxy.ProxyClient;
import com.amazon.coral.metrics.MetricsFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpHost;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class C9RequestQueue extends RequestQueue {

    private static final Logger log = LoggerFactory.getLogger(C9RequestQueue.class);

    /**
     * Number of concurrent requests allowed locally.
     */
    private static final int DEVICE_PROXY_CONNECTION_COUNT = 32;

    /**
     * Assigned once in the static block. It is null when the system property is absent or empty,
     * which leaves direct requests without an upstream proxy.
     */
    private static HttpHost ORIGIN_HTTP_PROXY_HOST;
    static {
        // The null default makes an unset property take the else branch.
        String httpProxyAddressString = SystemProperties.get("cloud9_http_proxy", null);
        if (httpProxyAddressString != null && !httpProxyAddressString.isEmpty()) {
            InetSocketAddress httpProxyAddress = InetSocketAddresses.parse(httpProxyAddressString);
            ORIGIN_HTTP_PROXY_HOST = new HttpHost(
                    httpProxyAddress.getAddress().getHostAddress(),
                    httpProxyAddress.getPort(),
                    "http");
            log.info("Using HTTP proxy to origin " + ORIGIN_HTTP_PROXY_HOST);
        } else {
            ORIGIN_HTTP_PROXY_HOST = null;
        }
    }

    /**
     * These handles to private framework members are looked up by name once, at class load, so
     * this class depends on those members existing in the running framework.
     */
    private static final Field PROXY_HOST_FIELD;
    private static final Method NETWORK_GET_INSTANCE_METHOD;
    private static final Field REQUEST_QUEUE_FIELD;
    static {
        Class<?> androidRequestQueueClass;
        androidRequestQueueClass = Reflect.getRequiredClass("android.net.http.RequestQueue");
        PROXY_HOST_FIELD = Reflect.getRequiredPrivateField(androidRequestQueueClass, "mProxyHost");

        Class<?> networkClass = Reflect.getRequiredClass("android.webkit.Network");
        NETWORK_GET_INSTANCE_METHOD = Reflect.getRequiredMethod(networkClass, "getInstance", Context.class);
        REQUEST_QUEUE_FIELD = Reflect.getRequiredPrivateField(networkClass, "mRequestQueue");
    }

    /**
     * Volatile so that enable and disable calls are seen by the next queueRequest. It starts
     * false, so every request goes direct until enableLocalProxy is called.
     */
    private static volatile boolean PROXY_ENABLED = false;

    /** Proxy at which the local SPDY terminates is serving plain HTTP on this interface and port. */
    private static final HttpHost SPDY_HTTP_PROXY_HOST = new HttpHost("localhost", 8080, "http");

    /**
     * Assigned only by initialize.
     */
    private static C9RequestQueue INSTANCE = null;

    /**
     * Order matters here. The framework queue is read and repointed before this subclass is built
     * around it. The subclass gets its own proxy host before it is written into the Network
     * object, so it is fully set up when installed.
     */
    public static void initialize(Context context) {
        // getInstance is static, so the invocation target is null.
        Object network = Reflect.invokeMethod(NETWORK_GET_INSTANCE_METHOD, null, context);

        RequestQueue proxyRequestQueue = (RequestQueue) Reflect.readField(REQUEST_QUEUE_FIELD, network);
        // After this write, the framework's original queue sends its requests to localhost:8080
        // and serves as the proxy path.
        Reflect.writeField(PROXY_HOST_FIELD, proxyRequestQueue, SPDY_HTTP_PROXY_HOST);
        try {
            // NoSuchMethodError is caught because adjustConnectionCount may be missing from the
            // running framework. In that case the queue keeps its existing connection count.
            proxyRequestQueue.adjustConnectionCount(DEVICE_PROXY_CONNECTION_COUNT);
            log.info("aasdadjusted connection count to " + DEVICE_PROXY_CONNECTION_COUNT);
        } catch (NoSuchMethodError nme) {
            log.warn("could not adjust connection count, proxyRequestQueue.adjustConnectionCount not found");
        }

        BrowserApplication browserApplication = BrowserApplication.fromAndroidContext(context);
        C9RequestQueue defaultRequestQueue =
                new C9RequestQueue(context, proxyRequestQueue, browserApplication.getMetricsFactory());
        // Only the direct-path queue gets the origin proxy. The proxy-path queue keeps
        // localhost:8080.
        if (ORIGIN_HTTP_PROXY_HOST != null) {
            Reflect.writeField(PROXY_HOST_FIELD, defaultRequestQueue, ORIGIN_HTTP_PROXY_HOST);
        }

        // From this point on, the Network object submits its requests to this subclass.
        Reflect.writeField(REQUEST_QUEUE_FIELD, network, defaultRequestQueue);

        INSTANCE = defaultRequestQueue;
    }

    public static C9RequestQueue getInstance() {
        return INSTANCE;
    }

    private final LoggingUrlPredicate blacklist;
    private final RequestQueue proxyRequestQueue;
    private final MetricsFactory metricsFactory;

    private volatile ProxyClient proxyClient;

    public C9RequestQueue(Context context, RequestQueue proxyRequestQueue, MetricsFactory metricsFactory) {
        super(context);
        this.proxyRequestQueue = proxyRequestQueue;
        this.metricsFactory = metricsFactory;

        SpdyBlacklistManager spdyBlacklistManager = SpdyBlacklistManager.getInstance();
        // The blacklist predicate is built once per queue. Any URL it matches goes direct,
        // whatever the proxy's state.
        this.blacklist = new LoggingUrlPredicate(spdyBlacklistManager.getBlacklist());

        this.proxyClient = new ProxyClient(context);
    }

    @Override
    public RequestHandle queueRequest(String url, WebAddress uri,
            String method, Map<String, String> headers, EventHandler eventHandler,
            InputStream bodyProvider, int bodyLength) {

        RequestHandle requestHandle;
        // A fresh random id is made for each request. It is passed to the metrics handler on both
        // paths and is also sent as a header on the proxy path.
        String requestId = UUID.randomUUID().toString();

        // All three conditions must hold for the proxy path, and the health check runs only if the
        // first two pass. Because health is checked per request, an unhealthy proxy sends traffic
        // direct without clearing the enable flag.
        if (PROXY_ENABLED && !this.blacklist.isMatching(url) && this.proxyClient.isSpdyHealthy()) {
            log.debug("Using local proxy to serve request.");
            requestHandle = queueProxyRequest(url, uri, method, headers, eventHandler, bodyProvider, bodyLength, requestId);
        } else {
            log.debug("Using android networking to serve request.");
            // Only direct requests get the keep-alive header, and it is written into the caller's
            // own headers map.
            addKeepAliveHeaders(headers);
            requestHandle = queueOriginRequest(url, uri, method, headers, eventHandler, bodyProvider, bodyLength, requestId);
        }

        return requestHandle;
    }

    /**
     * Queues a request to go through the local proxy
     */
    public RequestHandle queueProxyRequest(String url, WebAddress uri, String method, Map<String, String> headers,
            EventHandler eventHandler, InputStream bodyProvider, int bodyLength, String requestId) {
        // Both headers are added to the caller's map. The dispatch time is a nanoTime reading,
        // meaningful only against other readings taken on the same device.
        headers.put("X-Silk-RequestId", requestId);
        headers.put("X-Silk-BrowserDispatchTime", String.valueOf(System.nanoTime()));
        EventHandler timedEventHandler =
                new C9MetricsCaptureEventHandler("WebkitProxyRequest", url, eventHandler, this.metricsFactory, requestId);

        // Goes to the reflected framework queue, which initialize pointed at localhost:8080.
        return this.proxyRequestQueue.queueRequest(url, uri, method, headers,
                timedEventHandler, bodyProvider, bodyLength);
    }

    /**
     * Queues a request to go directly to the origin
     */
    public RequestHandle queueOriginRequest(String url, WebAddress uri, String method, Map<String, String> headers,
            EventHandler eventHandler, InputStream bodyProvider, int bodyLength,
            String requestId) {

        EventHandler timedEventHandler =
                new C9MetricsCaptureEventHandler("WebkitOriginRequest", url, eventHandler, this.metricsFactory, requestId);
        // super.queueRequest uses this queue's own connections, plus ORIGIN_HTTP_PROXY_HOST if
        // initialize set it.
        return super.queueRequest(url, uri, method, headers, timedEventHandler, bodyProvider, bodyLength);
    }

    private void addKeepAliveHeaders(Map<String, String> headers) {
        // put replaces any Connection value the caller had already set.
        headers.put("Connection", "keep-alive");
    }

    /**
     * Enables local proxy servicing WebKit HTTP requests. This should be turned on if and only if the local proxy is
     * running in the background.
     */
    public static void enableLocalProxy() {
        // Affects only requests queued after this call. Requests already queued keep the path they
        // were given.
        PROXY_ENABLED = true;
    }

    /**
     * Stops servicing WebKit request through the local proxy. Subsequent new requests will not use the local proxy
     * unless it is enabled again.
     */
    public static void disableLocalProxy() {
        PROXY_ENABLED = false;
    }

    /**
     * @return true if the local proxy is servicing WebKit requests, false otherwise.
     */
    public static boolean isLocalProxyEnabled() {
        return PROXY_ENABLED;
    }

}
