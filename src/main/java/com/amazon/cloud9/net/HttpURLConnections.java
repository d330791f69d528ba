/*
 * Static helpers that send a POST body, or read a GET response, over an HttpURLConnection and
 * return the whole response as bytes. Each send path calls readResponseBytes, which first runs
 * requireSuccess, so any non-2xx status becomes an IOException carrying the server's error text.
 * sendPostRequestForBytes and sendGetRequestForBytes disconnect in a finally block. The keep-alive
 * variant leaves the connection open for the caller.
 */
package com.amazon.cloud9.net;

import com.amazon.cloud9.InputSuppliers;
import com.amazon.cloud9.OutputSuppliers;
import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.io.ByteStreams;
import com.google.common.io.CharStreams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;

import org.jboss.netty.handler.codec.http.HttpMethod;

@NonnullByDefault
public class HttpURLConnections {

	private HttpURLConnections() { }

	public static byte[] sendPostRequestForBytes(HttpURLConnection conn, byte[] body) throws IOException {
		// Output must be enabled and the request method set before the output stream is opened.
		conn.setDoOutput(true);
		conn.setRequestMethod(HttpMethod.POST.getName());

		try {
			final OutputStream requestOut = OutputSuppliers.forHttpURLConnection(conn).openStream();
			requestOut.write(body);
			requestOut.flush();
			return readResponseBytes(conn);
		} finally {
			conn.disconnect();
		}
	}

	public static byte[] sendPostRequestForBytesKeepAlive(HttpURLConnection conn, byte[] body) throws IOException {
		conn.setDoOutput(true);
		conn.setRequestMethod(HttpMethod.POST.getName());

		final OutputStream requestOut = OutputSuppliers.forHttpURLConnection(conn).openStream();
		requestOut.write(body);
		requestOut.flush();
		return readResponseBytes(conn);
	}

	public static byte[] sendGetRequestForBytes(HttpURLConnection conn) throws IOException {
		try {
			return readResponseBytes(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * @throws IOException if response is not successful
	 */
	public static void requireSuccess(HttpURLConnection conn) throws IOException {
		final int responseCode = conn.getResponseCode();
		// Integer division groups codes by class. 200 and 204 give 2 and pass; 304 gives 3 and 404
		// gives 4, so both fail. A -1 from an unreadable status gives 0 and also fails.
		if (responseCode / 100 != 2) {
			final String errorMessage = "HTTP Error. Response code: " + responseCode + " " + conn.getResponseMessage();
			String response;
			// With no error body, the message ends with a fixed note. If reading the body fails,
			// the thrown IOException keeps the status message and wraps the read error as its
			// cause.
			if (conn.getErrorStream() == null) {
				response = "No response from server.";
			} else {
				try {
					response = InputSuppliers.forHttpURLConnectionError(conn).asCharSource(Charset.forName("UTF-8")).read();
				} catch (IOException e) {
					throw new IOException(errorMessage, e);
				}
			}
			throw new IOException(errorMessage + "; " + response);
		}
	}

	/**
	 * @return the bytes produced
	 * @throws IOException if request is not successful, e.g., response status is not 2xx
	 */
	public static byte[] readResponseBytes(HttpURLConnection conn) throws IOException {
		requireSuccess(conn);
		return InputSuppliers.forHttpURLConnection(conn).read();
	}

}
