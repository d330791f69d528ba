package com.amazon.cloud9.net;

import android.net.TrafficStats;

import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.metrics.usage.UsageTag;
import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.io.ByteSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A thin wrapper around {@link AuthenticatedURLConnection} that tags the underlying
 * connection for measuring TCP/IP traffic stats. Also delegates convenience methods
 * exposed by {@link HttpURLConnections}.
 */
public class InstrumentedAuthenticatedURLConnection {

	private final HttpURLConnection delegate;
	private final UsageTag usageTag;

	public static InstrumentedAuthenticatedURLConnection openConnection(UsageTag usageTag, URL url,
			AuthenticationMethod authMethod) throws IOException {
		// Tagging before opening lets sockets created for this connection count under the usage
		// tag.
		TrafficStats.setThreadStatsTag(usageTag.getThreadTag());
		final HttpURLConnection conn = AuthenticatedURLConnection.openConnection(url, authMethod);
		return new InstrumentedAuthenticatedURLConnection(conn, usageTag);
	}

	@VisibleForTesting
	InstrumentedAuthenticatedURLConnection(HttpURLConnection conn, UsageTag usageTag) {
		this.usageTag = usageTag;
		this.delegate = conn;
	}

	/**
	 * Tags the thread traffic stats and calls {@link HttpURLConnection#connect()}.
	 */
	public void connect() throws IOException {
		// Re-tags in case this runs on another thread than openConnection, or after the tag was
		// cleared.
		TrafficStats.setThreadStatsTag(usageTag.getThreadTag());
		delegate.connect();
	}

	public void disconnect() {
		// Clears the tag only for the calling thread.
		delegate.disconnect();
		TrafficStats.clearThreadStatsTag();
	}

	/**
	 * Calls {@link HttpURLConnections#sendPostRequestForBytes(HttpURLConnection, byte[])}
	 * and clears the traffic stat tag upon completion.
	 */
	public byte[] sendPostRequestForBytes(byte[] body) throws IOException {
		try {
			return HttpURLConnections.sendPostRequestForBytes(delegate, body);
		} finally {
			// Cleared whether the helper returns or throws. On a normal return the helper has
			// already disconnected by this point.
			TrafficStats.clearThreadStatsTag();
		}
	}

	/**
	 * Calls {@link HttpURLConnections#sendPostRequestForBytesKeepAlive(HttpURLConnection, byte[])}
	 * and clears the traffic stat tag upon completion.
	 */
	public byte[] sendPostRequestForBytesKeepAlive(byte[] body) throws IOException {
		try {
			return HttpURLConnections.sendPostRequestForBytesKeepAlive(delegate, body);
		} finally {
			// The connection is left open for reuse, but the tag is cleared on this thread.
			TrafficStats.clearThreadStatsTag();
		}
	}

	/**
	 * Calls {@link HttpURLConnections#sendGetRequestForBytes(HttpURLConnection)} and
	 * clears the traffic stat tag upon completion.
	 */
	public byte[] sendGetRequestForBytes() throws IOException {
		try {
			return HttpURLConnections.sendGetRequestForBytes(delegate);
		} finally {
			TrafficStats.clearThreadStatsTag();
		}
	}

	/**
	 * Calls {@link HttpURLConnections#requireSuccess(HttpURLConnection)}.
	 */
	public void requireSuccess() throws IOException {
		// Neither this nor readResponseBytes clears the thread tag.
		HttpURLConnections.requireSuccess(delegate);
	}

	/**
	 * True for a 2xx response code, the same test as {@link #requireSuccess()}, without throwing.
	 */
	public boolean isResponseCodeSuccess() throws IOException {
		return delegate.getResponseCode() / 100 == 2;
	}

	/**
	 * Calls {@link HttpURLConnections#readResponseBytes(HttpURLConnection)}.
	 */
	public byte[] readResponseBytes() throws IOException {
		return HttpURLConnections.readResponseBytes(delegate);
	}

	/**
	 * Calls {@link InputSuppliers#forHttpURLConnection(HttpURLConnection)}.
	 */
	public ByteSource getInputSupplier() {
		return InputSuppliers.forHttpURLConnection(delegate);
	}

	/**
	 * Calls {@link HttpURLConnection#setReadTimeout(int)}.
	 */
	public void setReadTimeout(int timeoutMillis) {
		delegate.setReadTimeout(timeoutMillis);
	}

	/**
	 * Calls {@link HttpURLConnection#getResponseCode()}.
	 */
	public int getResponseCode() throws IOException {
		return delegate.getResponseCode();
	}

	/**
	 * Calls {@link HttpURLConnection#getHeaderField(String)}.
	 */
	public String getHeaderField(String key) {
		return delegate.getHeaderField(key);
	}

	/**
	 * Calls {@link HttpURLConnection#setRequestProperty(String, String)}.
	 */
	public void setRequestProperty(String field, String newValue) {
		delegate.setRequestProperty(field, newValue);
	}

	/**
	 * Calls {@link HttpURLConnection#setConnectTimeout(int)}.
	 */
	public void setConnectTimeout(int timeoutMillis) {
		delegate.setConnectTimeout(timeoutMillis);
	}

	/**
	 * Returns {@link HttpURLConnection#getURL()}.
	 */
	public URL getURL() {
		return delegate.getURL();
	}

}
