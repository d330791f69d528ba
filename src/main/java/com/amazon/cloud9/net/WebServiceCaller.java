/*
 * Performs HTTP GET and POST calls through instrumented authenticated connections and deserializes
 * each response body with a Jackson mapper into the configured response class, wrapping it with
 * timing data in a web response. The address-based overloads build a connection through the
 * builder and hand it to the connection-based overloads, which time the call, read the response
 * and always disconnect.
 */
package com.amazon.cloud9.net;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.webdata.WebDataServiceClient;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

/**
 * A class to make a web service call and return a WebResponse with the appropriate object
 * based on the class parameter. 
 */
@NonnullByDefault
public class WebServiceCaller<T> {

    /**
     * Target type for every deserialized body, shared by all calls made on this instance.
     */
    private final Class<T> responseClass;
    private final ObjectMapper mapper;

    /**
     * These run-time checks reject null even though the class is annotated non-null by default, so
     * misuse fails at construction rather than on the first call.
     */
    public WebServiceCaller(final Class<T> responseClass, final ObjectMapper mapper) {
        if (responseClass == null) {
            throw new IllegalArgumentException("responseClass cannot be null");
        }
        if (mapper == null) {
            throw new IllegalArgumentException("mapper cannot be null");
        }

        this.responseClass = responseClass;
        this.mapper = mapper;
    }

    public WebDataServiceClient.WebResponse<T> makeGetRequest(InstrumentedAuthenticatedURLConnection connection)
        throws Exception {
        final long callStartTimeNanos = System.nanoTime();
        try {
            // A 304 reply skips reading and deserializing the body: the response carries a null
            // value and a null ETag, with true as the fourth constructor argument, where the body
            // branch passes false.
            if (connection.getResponseCode() == HttpResponseStatus.NOT_MODIFIED.getCode()) {
                long responseTimeMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - callStartTimeNanos);
                return new WebDataServiceClient.WebResponse<T>(null, true, null, true, responseTimeMillis);
            } else {
                final byte[] bytes = connection.readResponseBytes();
                final String etag = connection.getHeaderField("ETag");
                // Elapsed time is taken before deserialization, so mapping cost is not counted;
                // e.g. a 120 ms read followed by 30 ms of parsing reports 120.
                long responseTimeMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - callStartTimeNanos);
                // Status codes other than 304 are not inspected here; any body is parsed and the
                // second argument is true.
                return new WebDataServiceClient.WebResponse<T>(mapper.readValue(bytes, responseClass), true,
                                                               etag, false, responseTimeMillis);
            }
        } finally {
            // Disconnecting in finally releases the connection on every path, including when
            // reading or parsing throws, so a connection passed in can't be reused after this
            // call.
            connection.disconnect();
        }
    }

    public WebDataServiceClient.WebResponse<T> makePostRequest(InstrumentedAuthenticatedURLConnection connection,
                                                               byte[] postBytes)
        throws Exception {
        final long callStartTimeNanos = System.nanoTime();
        boolean successful = false;
        try {
            byte[] response = connection.sendPostRequestForBytesKeepAlive(postBytes);
            int statusCode = connection.getResponseCode();
            // Only 2xx codes mark success, e.g. 204 is successful while 302 or 500 is not; the
            // body is still deserialized in every case, so a body the mapper can't parse makes
            // readValue throw.
            if (statusCode >= 200 && statusCode < 300) {
                successful = true;
            }

            long responseTimeMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - callStartTimeNanos);
            // POST responses never carry an ETag and pass false as the fourth argument.
            return new WebDataServiceClient.WebResponse<T>(mapper.readValue(response, responseClass),
                                                           successful, null, false, responseTimeMillis);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Helper method to make POST calls to the data server.
     *
     * @param address
     * @param secure
     * @param path
     * @param usageTag
     * @param postBytes
     * @return
     * @throws Exception
     */
    public WebDataServiceClient.WebResponse<T> makePostRequest(final InetSocketAddress address,
                                                               final boolean secure,
                                                               final String path,
                                                               final UsageTag usageTag,
                                                               final byte[] postBytes)
        throws Exception {

        // POST connections get no extra headers or query parameters, unlike the GET helper.
        final InstrumentedAuthenticatedURLConnection connection =
            new AuthenticatedURLConnectionBuilder().withAddress(address)
                                                   .withTls(secure)
                                                   .withPath(path)
                                                   .withUsageTag(usageTag)
                                                   .build();

        return makePostRequest(connection, postBytes);
    }

    /**
     * Helper method to make GET calls to the data server
     *
     * @param address
     * @param secure
     * @param path
     * @param requestHeaders
     * @param queryArgs
     * @param usageTag
     * @return
     * @throws Exception
     */
    public WebDataServiceClient.WebResponse<T> makeGetRequest(final InetSocketAddress address,
                                                              final boolean secure,
                                                              final String path,
                                                              final Map<String, String> requestHeaders,
                                                              final Map<String, String> queryArgs,
                                                              final UsageTag usageTag)
        throws Exception {

        final InstrumentedAuthenticatedURLConnection connection =
            new AuthenticatedURLConnectionBuilder().withAddress(address)
                                                   .withTls(secure)
                                                   .withPath(path)
                                                   .withHeaders(requestHeaders)
                                                   .withQueryParameters(queryArgs)
                                                   .withUsageTag(usageTag)
                                                   .build();

        return makeGetRequest(connection);
    }
}
