package com.amazon.cloud9.auth;

import android.net.Uri;

import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.net.InstrumentedAuthenticatedURLConnection;
import com.amazon.cloud9.net.InstrumentedAuthenticatedURLConnectionFactory;
import com.amazonaws.DefaultRequest;
import com.amazonaws.Request;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.http.HttpMethodName;
import com.google.common.annotations.VisibleForTesting;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

/**
 * A builder for HTTP(S) URL connections that have been signed using AWS v4 signatures.
 * @param <T> Request body type for the underlying AWS API
 */
public class SignedHttpUrlConnectionBuilder<T> {

    private final String serviceName;
    private final Uri.Builder uriBuilder;
    private final AWS4Signer signer;
    private final Cloud9AWSCredentialsProvider credentialsProvider;
    private final InstrumentedAuthenticatedURLConnectionFactory connectionFactory;

    /**
     * LinkedHashMap keeps insertion order, so headers and parameters reach the signer and the
     * connection in the order they were added.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> parameters = new LinkedHashMap<>();
    /**
     * Null unless withBody is called.
     */
    private InputStream body;

    /**
     * Both timeouts default to 10 seconds.
     */
    private int connectTimeoutMillis = 10 * 1000;
    private int readTimeoutMillis = 10 * 1000;
    private HttpMethodName httpMethodName = HttpMethodName.GET;
    private String regionName = "us-east-1";

    private UsageTag usageTag = UsageTag.NONE;

    private String resourcePath = "";

    /**
     * Constructor only for tests.
     */
    @VisibleForTesting
    /* package */ SignedHttpUrlConnectionBuilder(final String serviceName, final Uri.Builder uriBuilder,
            final AWS4Signer signer, final Cloud9AWSCredentialsProvider credentialsProvider,
            final InstrumentedAuthenticatedURLConnectionFactory connectionFactory) {

        this.serviceName = serviceName;
        this.uriBuilder = uriBuilder;
        this.signer = signer;
        this.credentialsProvider = credentialsProvider;
        this.connectionFactory = connectionFactory;

        // The scheme is fixed to https here. Only authority, path and query are set later.
        uriBuilder.scheme("https");
    }

    /**
     * Constructor.
     */
    public SignedHttpUrlConnectionBuilder(final String roleArn, final String serviceName) {
        this(serviceName, new Uri.Builder(), new AWS4Signer(), new Cloud9AWSCredentialsProvider(roleArn),
                new InstrumentedAuthenticatedURLConnectionFactory());
    }

    /**
     * Optionally sets the byte[] representation of the HTTP body.
     */
    public SignedHttpUrlConnectionBuilder<T> withBody(final byte[] body) {
        // The array must be non-null, since ByteArrayInputStream reads its length.
        this.body = new ByteArrayInputStream(body);
        return this;
    }

    /**
     * Optionally sets the region. The default is us-east-1.
     */
    public SignedHttpUrlConnectionBuilder<T> withRegionName(final String regionName) {
        this.regionName = regionName;
        return this;
    }

    /**
     * Optionally sets the HTTP method to use. The default is GET.
     */
    public SignedHttpUrlConnectionBuilder<T> withHttpMethod(final HttpMethodName httpMethodName) {
        this.httpMethodName = httpMethodName;
        return this;
    }

    /**
     * Optionally sets the timeout for establishing connections.
     */
    public SignedHttpUrlConnectionBuilder<T> withConnectTimeout(final long timeout, final TimeUnit timeoutUnit) {
        // Converted to whole milliseconds, truncating, e.g. (2, SECONDS) gives 2000 and (1500,
        // MICROSECONDS) gives 1. The int cast assumes the result fits.
        this.connectTimeoutMillis = (int) TimeUnit.MILLISECONDS.convert(timeout, timeoutUnit);
        return this;
    }

    /**
     * Optionally sets the timeout for reading from connections.
     */
    public SignedHttpUrlConnectionBuilder<T> withReadTimeout(final long timeout, final TimeUnit timeoutUnit) {
        this.readTimeoutMillis = (int) TimeUnit.MILLISECONDS.convert(timeout, timeoutUnit);
        return this;
    }

    /**
     * Sets the host and port for the HTTP(S) connection. Required.
     */
    public SignedHttpUrlConnectionBuilder<T> withAddress(final InetSocketAddress address) {
        // Required before build, or the URI has no host. InetSocketAddress.getHostName may do a
        // reverse lookup when the address was made from an IP.
        uriBuilder.encodedAuthority(address.getHostName() + ":" + address.getPort());
        return this;
    }

    /**
     * Optionally sets the path for the HTTP(S) connection. The default is the empty string.
     */
    public SignedHttpUrlConnectionBuilder<T> withResourcePath(final String resourcePath) {
        this.resourcePath = resourcePath;
        return this;
    }

    /**
     * Optionally adds a parameter to the HTTP(S) connection.
     */
    public SignedHttpUrlConnectionBuilder<T> withQueryParameter(final String key,
                                                                final @CheckForNull String value) {
        // A null value only skips the parameter. Unlike withHeader, it does not remove a value
        // added earlier.
        if (value != null) {
            parameters.put(key, value);
        }
        return this;
    }

    /**
     * Optionally adds a header to the HTTP(S) connection.
     */
    public SignedHttpUrlConnectionBuilder<T> withHeader(final String name, final @CheckForNull String value) {
        // Null removes any header set earlier under this name.
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
        return this;
    }

    /**
     * Tags for this HTTP(S) connection.
     * These tags will be used with any usage metrics recorded during this connection.
     */
    public SignedHttpUrlConnectionBuilder<T> withUsageTag(final UsageTag usageTag) {
        this.usageTag = usageTag;
        return this;
    }

    /**
     * Builds an HTTP(S) URL connection. Connections are not signed until build is invoked.
     * @return An AWS v4 signed HTTP(S) URL connection.
     * @throws TokenNotFoundException if we are unable to get AWS credentials.
     * @throws IOException
     * @throws URISyntaxException
     */
    public InstrumentedAuthenticatedURLConnection build() throws TokenNotFoundException, IOException, URISyntaxException {
        // Set on every build before signing, so it is part of the signed headers and overrides any
        // caller value for this name.
        headers.put("x-amz-content-sha256", "required");

        // Sign the request.
        URI uri = new URI(uriBuilder.build().toString());
        Request<T> request = new DefaultRequest<>(serviceName);
        request.setContent(body);
        // At this point the URI holds only scheme and authority. Parameters and path go to the
        // request separately for signing.
        request.setEndpoint(uri);
        request.setHeaders(headers);
        request.setHttpMethod(httpMethodName);
        request.setParameters(parameters);
        request.setResourcePath(resourcePath);

        // Get AWS credentials.
        AWSCredentials creds = credentialsProvider.getCredentials();
        // Null means no STS credentials are cached yet. The caller is expected to retry later.
        if (creds == null) {
            throw new TokenNotFoundException("STS token not available. Retry later.");
        }

        // Region and service are set on the signer before each sign, so they match this request.
        signer.setRegionName(regionName);
        signer.setServiceName(serviceName);
        signer.sign(request, creds);

        // Copy query strings from request to URLConnection
        Iterator<Map.Entry<String, String>> iterator = request.getParameters().entrySet().iterator();
        // Parameters are read back from the signed request, so the URL carries what was signed.
        // This appends to uriBuilder, so call build once per builder; a second call appends query
        // and path again.
        while (iterator.hasNext()) {
            final Map.Entry<String, String> param = iterator.next();
            uriBuilder.appendQueryParameter(param.getKey(), param.getValue());
        }

        // Append resourcePath to URL
        uriBuilder.appendPath(resourcePath);

        URL url = new URL(uriBuilder.build().toString());
        InstrumentedAuthenticatedURLConnection conn = connectionFactory.openConnection(usageTag, url);

        //Convert the HTTP headers
        iterator = request.getHeaders().entrySet().iterator();
        // Headers are read back after signing, so the signature headers the signer adds reach the
        // connection too.
        while (iterator.hasNext()) {
            final Map.Entry<String, String> header = iterator.next();
            conn.setRequestProperty(header.getKey(), header.getValue());
        }

        conn.setConnectTimeout(connectTimeoutMillis);
        conn.setReadTimeout(readTimeoutMillis);

        return conn;
    }

}
