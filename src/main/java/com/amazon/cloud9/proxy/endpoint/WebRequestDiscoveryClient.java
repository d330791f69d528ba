/*
 * Fetches discovery data from an endpoint director address over authenticated HTTP: the endpoint
 * list, the client config, the legacy client config URL, the on-cloud domains list and the
 * slipstream URL list. Every request starts from newConnectionBuilder(address), which sets the
 * address and TLS, then adds a path plus headers, query parameters or a JSON body describing the
 * device: app version, device type, locale, country of residence, time zone and metrics tag. The
 * three raw methods return response bytes to AbstractDiscoveryClient, and getClientConfigBytes
 * wraps one of them with metrics. The two list methods stream response lines into a callback and
 * finish with onComplete in a finally block.
 */
package com.amazon.cloud9.proxy.endpoint;

import android.content.Context;

import com.amazon.cloud9.BrowserApplication;
import com.amazon.cloud9.android.knobs.Knobs;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.concurrency.Futures;
import com.amazon.cloud9.discovery.model.GetClientConfigRequest;
import com.amazon.cloud9.discovery.model.GetClientConfigRequestSerializer;
import com.amazon.cloud9.discovery.model.GetClientConfigUrlRequest;
import com.amazon.cloud9.discovery.model.GetClientConfigUrlRequestSerializer;
import com.amazon.cloud9.jackson.ImmutableObjectMapper;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.AuthenticatedURLConnectionBuilder;
import com.amazon.cloud9.net.InstrumentedAuthenticatedURLConnection;
import com.amazon.cloud9.proxy.endpoint.model.DiscoveryClient;
import com.amazon.cloud9.slipstream.SlipstreamType;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.LineProcessor;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.CheckForNull;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

@NonnullByDefault
public class WebRequestDiscoveryClient extends AbstractDiscoveryClient {
    /**
     * Query-string keys used by the two list requests, which send the device description in the
     * URL rather than in headers or a body.
     */
    public static final String LOCALE_QUERYSTRING_KEY = "locale";
    public static final String METRICS_TAG_QUERYSTRING_KEY = "metricsTag";
    public static final String TIME_ZONE_QUERYSTRING_KEY = "timeZone";
    public static final String COR_QUERYSTRING_KEY = "cor";
    public static final String DEVICE_TYPE_QUERYSTRING_KEY = "deviceType";
    public static final String BROWSER_APP_VERSION_QUERYSTRING_KEY = "browserAppVersion";
    public static final String NETWORK_TYPE_QUERYSTRING_KEY = "networkType";
    public static final String USER_AGENT_VERSION_QUERYSTRING_KEY = "userAgentVersion";
    /**
     * Header names used by the endpoint request; they carry the same values that the query-string
     * keys carry on the list requests.
     */
    public static final String BROWSER_APP_VERSION_HEADER_NAME = "x-amzn-browser-version";
    public static final String METRICS_TAG_HEADER_NAME = "x-amzn-metrics-tag";
    public static final String TIME_ZONE_HEADER_NAME = "x-amzn-time-zone";
    public static final String COR_HEADER_NAME = "x-amzn-cor";
    public static final String DEVICE_TYPE_HEADER_NAME = "x-amzn-device-type";
    public static final String LOCALE_HEADER_NAME = "x-amzn-locale";
    /**
     * Response header holding the number of domains in the on-cloud list; getOnCloudDomains parses
     * it with Integer.valueOf before reading any lines.
     */
    public static final String DOMAIN_COUNT_HEADER_NAME = "X-Silk-Domain-Count";

    /**
     * Shared by all instances and used here only to write request bodies. It registers serializers
     * for both request models, and the unknown-property setting affects only reads.
     */
    private static final ObjectMapper MAPPER = new ImmutableObjectMapper.Builder()
            .withFeature(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .withModule(GetClientConfigUrlRequestSerializer.MODULE)
            .withModule(GetClientConfigRequestSerializer.MODULE)
            .build();
    /**
     * Read once when the class loads, so a knob change takes effect only after the process
     * restarts; when true, every connection is built without TLS.
     */
    private static final boolean DISABLE_SSL = Knobs.get("cloud9_discovery_disable_ssl", false);
    private final Context context;
    private final String metricsTagValue;

    public WebRequestDiscoveryClient(final Context context, final MetricsFactory metricsFactory) {
        super(metricsFactory);
        this.context = context;
        // The metrics tag is captured once and reused on every request, while locale, time zone
        // and country of residence are looked up fresh on each call.
        metricsTagValue = BrowserApplication.fromAndroidContext(context).getMetricsTag();
    }

    /**
     * Every request goes through this method so the address and TLS choice are applied the same
     * way; it delegates to the overridable no-argument builder so a test subclass can substitute
     * its own.
     */
    private AuthenticatedURLConnectionBuilder newConnectionBuilder(
            final InetSocketAddress endpointDirectorAddress
    ) {
        return newConnectionBuilder()
                .withAddress(endpointDirectorAddress)
                .withTls(!DISABLE_SSL);
    }

    /**
     * Posts a JSON body with app version, device type and locale to the client-config-url path and
     * returns the raw response bytes. Any failure, from serialization or from the connection, is
     * wrapped in EndpointException.
     */
    @Override
    @Deprecated
    protected byte[] getClientConfigUrlRaw(final InetSocketAddress endpointDirectorAddress) throws EndpointException {
        final GetClientConfigUrlRequest reqObj = new GetClientConfigUrlRequest();
        reqObj.setBrowserAppVersion(BrowserApplication.fromAndroidContext(context).getVersionName());
        reqObj.setDeviceType(AccountRegistrationManager.getInstance().getDeviceType());
        reqObj.setLocale(Locale.getDefault().toString());

        try {
            final InstrumentedAuthenticatedURLConnection conn =
                    newConnectionBuilder(endpointDirectorAddress)
                            .withPath("client-config-url")
                            .withUsageTag(UsageTag.CLIENT_CONFIG)
                            .build();

            return conn.sendPostRequestForBytes(MAPPER.writeValueAsBytes(reqObj));

        } catch (Exception e) {
            throw new EndpointException(e);
        }
    }

    /**
     * Sends a GET to the endpoint path with the device description carried in headers. Unlike the
     * config methods, exceptions are not wrapped and reach the caller as declared; the country
     * lookup can delay the request by up to 30 seconds.
     */
    @Override
    protected byte[] getEndpointsRaw(final InetSocketAddress endpointDirectorAddress)
            throws TimeoutException, InterruptedException, IOException, ExecutionException {

        final InstrumentedAuthenticatedURLConnection conn =
                newConnectionBuilder(endpointDirectorAddress)
                        .withPath("endpoint")
                        .withHeader(DEVICE_TYPE_HEADER_NAME, AccountRegistrationManager.getInstance().getDeviceType())
                        .withHeader(
                                BROWSER_APP_VERSION_HEADER_NAME,
                                BrowserApplication.fromAndroidContext(context).getVersionName()
                        )
                        .withHeader(LOCALE_HEADER_NAME, Locale.getDefault().toString())
                        .withHeader(COR_HEADER_NAME, getCountryOfResidence())
                        .withHeader(TIME_ZONE_HEADER_NAME, getTimeZone())
                        .withHeader(METRICS_TAG_HEADER_NAME, metricsTagValue)
                        .withUsageTag(UsageTag.ENDPOINTS_REQUEST)
                        .build();

        return conn.sendGetRequestForBytes();
    }

    /**
     * Builds the same body as the client-config-url request plus country of residence, time zone
     * and metrics tag, and posts it to the config path. All failures become EndpointException.
     */
    @Override
    protected byte[] getClientConfigRaw(final InetSocketAddress endpointDirectorAddress) throws EndpointException {
        final GetClientConfigRequest reqObj = new GetClientConfigRequest();
        reqObj.setBrowserAppVersion(BrowserApplication.fromAndroidContext(context).getVersionName());
        reqObj.setDeviceType(AccountRegistrationManager.getInstance().getDeviceType());
        reqObj.setLocale(Locale.getDefault().toString());
        reqObj.setCor(getCountryOfResidence());
        reqObj.setTimeZone(getTimeZone());
        reqObj.setMetricsTag(metricsTagValue);

        try {
            final InstrumentedAuthenticatedURLConnection conn =
                    newConnectionBuilder(endpointDirectorAddress)
                            .withPath("config")
                            .withUsageTag(UsageTag.CLIENT_CONFIG)
                            .build();

            return conn.sendPostRequestForBytes(MAPPER.writeValueAsBytes(reqObj));

        } catch (Exception e) {
            throw new EndpointException(e);
        }
    }

    /**
     * Records a metrics object tagged Source=DiscoveryClient and Operation=getConfig around
     * getClientConfigRaw. Because that method already throws EndpointException, a failure reaching
     * the catch here is wrapped a second time, so the original cause may sit two levels deep.
     */
    public byte[] getClientConfigBytes(final InetSocketAddress endpointDirectorAddress) throws EndpointException {
        final Metrics metrics = metricsFactory.newMetrics();
        metrics.addProperty("Source", "DiscoveryClient");
        metrics.addProperty("Operation", "getConfig");

        final CallableWithMetrics<byte[]> call = new CallableWithMetrics<byte[]>(
                metrics,
                new Callable<byte[]>() {
                    @Override
                    public byte[] call() throws Exception {
                        return getClientConfigRaw(endpointDirectorAddress);
                    }
                }
        );

        try {
            return call.call();
        } catch (Exception e) {
            throw new EndpointException(e);
        }
    }

    /**
     * On success the callback receives onDomainCount, onEtag, one onDomain per body line, then
     * onComplete. A 304 reply, or EOF while reading the status, gives onNotModified then
     * onComplete. Any exception gives onError then onComplete.
     */
    @Override
    public void getOnCloudDomains(final InetSocketAddress endpoint, final String networkType, @CheckForNull String etag,
                                  final DiscoveryClient.OnCloudDomainsCallback callback) {
        try {
            final InstrumentedAuthenticatedURLConnection conn =
                    newConnectionBuilder(endpoint)
                            .withQueryParameter(
                                    BROWSER_APP_VERSION_QUERYSTRING_KEY,
                                    BrowserApplication.fromAndroidContext(context).getVersionName()
                            )
                            .withQueryParameter(
                                    DEVICE_TYPE_QUERYSTRING_KEY,
                                    AccountRegistrationManager.getInstance().getDeviceType()
                            )
                            .withQueryParameter(LOCALE_QUERYSTRING_KEY, Locale.getDefault().toString())
                            .withQueryParameter(NETWORK_TYPE_QUERYSTRING_KEY, networkType)
                            .withQueryParameter(COR_QUERYSTRING_KEY, getCountryOfResidence())
                            .withQueryParameter(TIME_ZONE_QUERYSTRING_KEY, getTimeZone())
                            .withQueryParameter(METRICS_TAG_QUERYSTRING_KEY, metricsTagValue)
                            .withHeader("If-None-Match", etag)
                            .withPath("on-cloud-domains-list")
                            .withUsageTag(UsageTag.ON_CLOUD_DOMAINS_CONFIG)
                            .build();

            try {
                try {
                    // A 304 means the list matching the sent etag is still current, so the method
                    // returns without reading a body; the inner finally still disconnects and the
                    // outer finally still calls onComplete.
                    if (HttpResponseStatus.NOT_MODIFIED.getCode() == conn.getResponseCode()) {
                        callback.onNotModified();
                        return;
                    }
                } catch (EOFException e) {
                    callback.onNotModified();
                    return;
                }

                // Placed after the 304 check so that a not-modified reply returns before this
                // requirement is applied.
                conn.requireSuccess();

                try {
                    // Integer.valueOf throws NumberFormatException both for a missing header
                    // (null) and for text such as "abc"; either becomes an IOException handled by
                    // the outer catch. In that case onEtag is never called, while "1200" gives a
                    // count of 1200.
                    callback.onDomainCount(
                            Integer.valueOf(
                                    conn.getHeaderField(DOMAIN_COUNT_HEADER_NAME)
                            )
                    );
                    callback.onEtag(conn.getHeaderField("ETag"));
                } catch (NumberFormatException e) {
                    throw new IOException("Invalid response, domain count header is not a number", e);
                }

                // Reads the body as UTF-8 and hands each line to onDomain; processLine always
                // returns true, so reading continues to the end, and the null result is ignored.
                conn.getInputSupplier().asCharSource(Charset.forName("UTF-8")).readLines(
                        new LineProcessor<Void>() {
                            @Override
                            public boolean processLine(String line) throws IOException {
                                callback.onDomain(line);
                                return true;
                            }

                            @Override
                            public Void getResult() {
                                return null;
                            }
                        }
                );
            } finally {
                // Runs on every exit from the inner block, including the early returns for
                // not-modified replies and any exception.
                conn.disconnect();
            }
        } catch (Exception e) {
            // Catches build failures, connection errors and the count-parsing IOException alike;
            // onComplete still follows from the finally block.
            callback.onError(e);
        } finally {
            callback.onComplete();
        }
    }

    /**
     * Follows the same flow as getOnCloudDomains against the slipstream-urls path, adding fixed
     * userAgentVersion and version query parameters. There is no count header, so the success
     * sequence is onEtag, onUrl per line, then onComplete. Failures go to onException rather than
     * onError.
     */
    @Override
    public void getSlipstreamUrls(
            final InetSocketAddress endpoint,
            @CheckForNull final String ifNoneMatch,
            final DiscoveryClient.SlipstreamUrlsCallback callback
    ) {
        try {
            final InstrumentedAuthenticatedURLConnection conn =
                    newConnectionBuilder(endpoint)
                            .withPath("slipstream-urls")
                            .withQueryParameter(
                                    BROWSER_APP_VERSION_QUERYSTRING_KEY,
                                    BrowserApplication.fromAndroidContext(context).getVersionName()
                            )
                            .withQueryParameter(USER_AGENT_VERSION_QUERYSTRING_KEY, "3.33")
                            .withQueryParameter(
                                    DEVICE_TYPE_QUERYSTRING_KEY,
                                    AccountRegistrationManager.getInstance().getDeviceType()
                            )
                            .withQueryParameter(LOCALE_QUERYSTRING_KEY, Locale.getDefault().toString())
                            .withQueryParameter(COR_QUERYSTRING_KEY, getCountryOfResidence())
                            .withQueryParameter(TIME_ZONE_QUERYSTRING_KEY, getTimeZone())
                            .withQueryParameter(METRICS_TAG_QUERYSTRING_KEY, metricsTagValue)
                            .withQueryParameter("version", SlipstreamType.SLIPSTREAM.getVersion())
                            .withHeader("If-None-Match", ifNoneMatch)
                            .withUsageTag(UsageTag.SLIPSTREAM)
                            .build();

            try {
                try {
                    if (HttpResponseStatus.NOT_MODIFIED.getCode() == conn.getResponseCode()) {
                        callback.onNotModified();
                        return;
                    }
                } catch (EOFException e) {
                    callback.onNotModified();
                    return;
                }

                conn.requireSuccess();
                // The ETag is delivered before the body is read, so if reading the lines later
                // fails, the callback will already have the etag when onException arrives.
                callback.onEtag(conn.getHeaderField("ETag"));
                conn.getInputSupplier().asCharSource(Charsets.UTF_8).readLines(
                        new LineProcessor<Void>() {
                            @Override
                            public boolean processLine(String line) throws IOException {
                                callback.onUrl(line);
                                return true;
                            }

                            @Override
                            public Void getResult() {
                                return null;
                            }
                        }
                );
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            callback.onException(e);
        } finally {
            callback.onComplete();
        }
    }

    /**
     * Test seam: every connection in this class starts from the builder returned here.
     */
    @VisibleForTesting
    protected AuthenticatedURLConnectionBuilder newConnectionBuilder() {
        return new AuthenticatedURLConnectionBuilder();
    }

    /**
     * The ID of the device's current default zone, read on each call so a zone change shows up on
     * the next request.
     */
    private String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Blocks the calling thread on the account manager's future with a 30-second limit, so any
     * request that sends the country of residence can wait up to that long before any network
     * traffic.
     */
    private String getCountryOfResidence() {
        return Futures.getUnchecked(
                AccountRegistrationManager.getInstance().getCountryOfResidence(),
                30L,
                TimeUnit.SECONDS
        );
    }
}
