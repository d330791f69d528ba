/*
 * Immutable holder passed from the server-side prefetcher to PrefetchResourceHandler, which
 * rebuilds an HTTP response from the status, the NUL-separated header text and the raw body.
 */
package com.amazon.cloud9.proxy.server.prefetch;

import org.jboss.netty.handler.codec.http.HttpResponseStatus;

/**
 * This is the object transferred from the server prefetcher to the client-facing layer.
 */
public class PrefetchedResource {
	public final HttpResponseStatus status;
	public final String responseHeaders;
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "For performance", value = "EI_EXPOSE_REF2")
	public final byte[] responseBody;

	@edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "For performance", value = "EI_EXPOSE_REP2")
	public PrefetchedResource(final HttpResponseStatus status, final String responseHeaders, final byte[] responseBody) {
		this.status = status;
		this.responseHeaders = responseHeaders;
		// The caller's array is kept without copying.
		this.responseBody = responseBody;
	}
}
