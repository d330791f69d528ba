/*
 * Collects the scheme, host and port, path, query parameters, headers, timeouts and a usage tag.
 * build then opens an authenticated, traffic-tagged connection to the resulting URL. The
 * Uri.Builder and the header map build up across calls, and each setter returns this so calls can
 * be chained. build needs withAddress and withUsageTag to have been called first. It opens the
 * connection through openConnection, then applies every collected header and both timeouts.
 */
package com.amazon.cloud9.net;

import android.net.Uri;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.cloud9.sso.AccountRegistrationManager;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;

/**
 * Build a URLConnection.
 */
@NonnullByDefault
public class AuthenticatedURLConnectionBuilder {

	public static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 10 * 1000;
	public static final int DEFAULT_READ_TIMEOUT_MILLIS = 10 * 1000;

	private final Map<String, String> headers;
	private final Uri.Builder uriBuilder;
	private UsageTag usageTag;
	/**
	 * Timeouts in milliseconds, 10000 each by default until a withConnectTimeout or
	 * withReadTimeout call replaces them.
	 */
	private int connectTimeoutMillis;
	private int readTimeoutMillis;

	public AuthenticatedURLConnectionBuilder() {
		headers = new HashMap<String, String>();
		uriBuilder = new Uri.Builder();
		// The scheme is plain http unless withTls(true) switches it to https.
		uriBuilder.scheme("http");
		connectTimeoutMillis = DEFAULT_CONNECT_TIMEOUT_MILLIS;
		readTimeoutMillis = DEFAULT_READ_TIMEOUT_MILLIS;
	}

	public AuthenticatedURLConnectionBuilder withConnectTimeout(long timeout, TimeUnit unit) {
		// The value is converted to milliseconds and narrowed to int; for example, 30 SECONDS
		// becomes 30000.
		connectTimeoutMillis = (int) TimeUnit.MILLISECONDS.convert(timeout, unit);
		return this;
	}

	public AuthenticatedURLConnectionBuilder withReadTimeout(long timeout, TimeUnit unit) {
		readTimeoutMillis = (int) TimeUnit.MILLISECONDS.convert(timeout, unit);
		return this;
	}

	public AuthenticatedURLConnectionBuilder withTls(boolean isSecure) {
		uriBuilder.scheme(isSecure ? "https" : "http");
		return this;
	}

	public AuthenticatedURLConnectionBuilder withAddress(InetSocketAddress address) {
		// Host and port are joined with a colon, so host a.b with port 8080 gives "a.b:8080". A
		// later call replaces it.
		uriBuilder.encodedAuthority(address.getHostName() + ":" + address.getPort());
		return this;
	}

	public AuthenticatedURLConnectionBuilder withPath(String path) {
		// Replaces any earlier path.
		uriBuilder.path(path);
		return this;
	}

	public AuthenticatedURLConnectionBuilder withQueryParameter(String key, @CheckForNull String value) {
		if (value != null) {
			// Null values are dropped; a repeated key is appended again rather than replaced.
			uriBuilder.appendQueryParameter(key, value);
		}
		return this;
	}

	public AuthenticatedURLConnectionBuilder withQueryParameters(Map<String, String> queryParameters) {
		for (final Map.Entry<String, String> queryParameter : queryParameters.entrySet()) {
			uriBuilder.appendQueryParameter(queryParameter.getKey(), queryParameter.getValue());
		}
		return this;
	}

	public AuthenticatedURLConnectionBuilder withHeader(String name, @CheckForNull String value) {
		if (value == null) {
			// A null value removes the header, so a header set earlier can be cancelled.
			headers.remove(name);
		} else {
			headers.put(name, value);
		}
		return this;
	}

	public AuthenticatedURLConnectionBuilder withHeaders(Map<String, String> headerKeyValuePairs) {
		// Overwrites any headers of the same name that are already set.
		headers.putAll(headerKeyValuePairs);
		return this;
	}

	public AuthenticatedURLConnectionBuilder withUsageTag(UsageTag usageTag) {
		this.usageTag = usageTag;
		return this;
	}

	public InstrumentedAuthenticatedURLConnection build() throws MalformedURLException, IOException {
		final Uri uri = uriBuilder.build();
		// With no authority the URL has no host, so build stops before opening anything.
		if (uri.getAuthority() == null) {
			throw new IllegalStateException("Must call withAddress before build");
		}
        if (usageTag == null) {
            throw new IllegalStateException("Must call withFeature before build");
        }

		final InstrumentedAuthenticatedURLConnection conn = openConnection(new URL(uri.toString()), usageTag);
		for (final Map.Entry<String, String> header : headers.entrySet()) {
			conn.setRequestProperty(header.getKey(), header.getValue());
		}
		conn.setConnectTimeout(connectTimeoutMillis);
		conn.setReadTimeout(readTimeoutMillis);
		return conn;
	}

	@VisibleForTesting
	protected InstrumentedAuthenticatedURLConnection openConnection(URL url, UsageTag usageTag) throws IOException {
		// Protected so tests can supply a fake connection. The real path gets an ADPAuthenticator
		// method from the account registration singleton and opens a thread-tagged connection.
		AuthenticationMethod authMethod = AccountRegistrationManager.getInstance().getAuthenticationMethodFactory()
				.newAuthenticationMethod(AuthenticationType.ADPAuthenticator);
		return InstrumentedAuthenticatedURLConnection.openConnection(usageTag, url, authMethod);
	}

}
