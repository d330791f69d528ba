/*
 * Splits a URL string into scheme, host, port and path with one regular expression, and puts them
 * back together in toString. Missing parts get defaults: no port means 443 for https and 80
 * otherwise, and no path means "/".
 */
package com.amazon.cloud9.net;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility for parsing a URL string into its component parts.
 */
public class ParsedUrl {

	private static final int HTTP_PORT = 80;
	private static final int HTTPS_PORT = 443;
	private static final Pattern URL_PATTERN = Pattern.compile("(?:(https?)://)?([^:/]+)(?::([0-9]+))?(/.*)?");

	private final String scheme, host, path;
	private final int port;

	public static ParsedUrl parse(String url) throws ParseException {
		final Matcher m = URL_PATTERN.matcher(url);
		// matches requires the pattern to cover the whole input.
		if (!m.matches()) {
			throw new ParseException("Unable to parse URL " + url, 0);
		}
		final String scheme = m.group(1);
		final String host = m.group(2);
		String portString = m.group(3);
		String path = m.group(4);
		int port;
		if (portString == null) {
			if ("http".equals(scheme)) {
				port = HTTP_PORT;
			} else if ("https".equals(scheme)) {
				port = HTTPS_PORT;
			} else {
				// A URL with no scheme, such as "h/a", gets port 80 and keeps a null scheme.
				port = HTTP_PORT;
			}
		} else {
			try {
				port = Integer.parseInt(portString);
			} catch (NumberFormatException e) {
				// The pattern allows only digits, so this is reached only when the digits overflow
				// an int, as with "99999999999".
				throw new ParseException("Bad port", 0);
			}
		}
		if (path == null) {
			path = "/";
		}

		return new ParsedUrl(scheme, host, port, path);
	}

	public ParsedUrl(String scheme, String host, int port, String path) {
		this.scheme = scheme;
		this.host = host;
		this.port = port;
		this.path = path;
	}

	/**
	 * @return the authority (host and optional port)
	 */
	public String getAuthority() {
		// The port is left out only when it is the default for the scheme: 80 for http or a null
		// scheme, 443 for https. So https with port 80 gives "h:80".
		if (((scheme == null || "http".equals(scheme)) && HTTP_PORT == port)
				|| (("https".equals(scheme) && HTTPS_PORT == port))) {
			return host;
		} else {
			return host + ":" + port;
		}
	}

	/**
	 * @return the scheme
	 */
	public String getScheme() {
		return scheme;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	
	@Override
	public String toString() {
		// With a null scheme the result is just the authority and path, for example "h/a".
		String url = getAuthority() + path;
		if (scheme != null) {
			url = scheme + "://" + url;
		}
		return url;
	}
}
