package com.amazon.cloud9.proxy.utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Miscellaneous utility methods pertaining to URL.
 * 
 */
public final class UrlUtils {

	private static final Logger log = LoggerFactory.getLogger(UrlUtils.class);

	private UrlUtils() {
	}

	/**
	 * A benign exception thrown by UrlUtils
	 * 
	 */
	public static final class UrlUtilsException extends Exception {
		public UrlUtilsException(final String message) {
			super(message);
		}

		public UrlUtilsException(final Throwable cause) {
			super(cause);
		}

		public UrlUtilsException(final String message, final Throwable cause) {
			super(message, cause);
		}
	}

	/**
	 * Gets a sanitized (invalid characters escaped) URI for the given string.
	 * 
	 * @throws UrlUtilsException
	 */
	public static final URI getSanitizedUri(final String url) throws UrlUtilsException {
		// Null is rejected with an unchecked exception rather than UrlUtilsException.
		if (url == null)
			throw new IllegalArgumentException("The passed in url was null");

		// Parse with URL, then rebuild with the multi-argument URI constructor,
		// which escapes illegal characters
		try {
			// A missing port comes back as -1, which URI treats as undefined, so no port is added.
			final URL urlObj = new URL(url);
			return new URI(urlObj.getProtocol(), urlObj.getUserInfo(), urlObj.getHost(), urlObj.getPort(),
					urlObj.getPath(), urlObj.getQuery(), urlObj.getRef());
		} catch (MalformedURLException e) {
			throw new UrlUtilsException("The url " + url + "passed in was malformed", e);
		} catch (URISyntaxException e) {
			throw new UrlUtilsException("The url " + url + "passed in could not be parsed as URI.", e);
		}

	}

	/**
	 * Gets a sanitized (invalid characters escaped) URI string for the given string.
	 * 
	 * @throws UrlUtilsException
	 */
	public static final String getSanitizedUriString(final String url) throws UrlUtilsException {
		return getSanitizedUri(url).toString();
	}
}
