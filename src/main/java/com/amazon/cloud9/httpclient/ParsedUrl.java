package com.amazon.cloud9.httpclient;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParsedUrl {
    private static final int HTTPS_PORT = 443;
    private static final int HTTP_PORT = 80;

    private static final Pattern URL_PATTERN =
            Pattern.compile("(?:(https?)://)?([^:/]+)(?::([0-9]+))?(/.*)?");

    private final String scheme;
    private final String host;
    private final int port;
    private final String path;

    /**
     * Parse a URL. Ugh.
     */
    public static ParsedUrl parse(String url) throws ParseException {
        Matcher m = URL_PATTERN.matcher(url);
        // matches() requires the pattern to cover the whole input.
        if (!m.matches()) {
            throw new ParseException("Unable to parse URL " + url, 0);
        }
        String scheme = m.group(1);
        String host = m.group(2);
        String portString = m.group(3);
        String path = m.group(4);
        int port = HTTP_PORT;
        if (portString == null) {
            // no port specified by caller, look at schema
            if ("http".equals(scheme)) {
                port = HTTP_PORT;
            } else if ("https".equals(scheme)) {
                port = HTTPS_PORT;
            } else {
                port = HTTP_PORT;
            }
        } else {
            // port specified, parse it out
            try {
                // The pattern allows only digits, so this fails only on int overflow, as with
                // "99999999999". Values above 65535 that fit in an int are accepted.
                port = Integer.parseInt(portString);
            } catch (NumberFormatException e) {
                throw new ParseException("Bad port", 0);
            }
        }

        if (path == null) {
            path = "/";
        }

        return new ParsedUrl(scheme, host, port, path);
    }

    /** Creates a new instance. */
    public ParsedUrl(String scheme, String host, int port, String path) {
        this.scheme = scheme;
        this.host = host;
        this.port = port;
        this.path = path;
    }

    /** Gets the authority for this URL, which is the host and port. */
    public String getAuthority() {
        // A null scheme counts as http. Example: https on port 80 gives "h:80".
        if (((scheme == null || "http".equals(scheme)) && HTTP_PORT == port)
                || ("https".equals(scheme) && HTTPS_PORT == port)) {
            // standard port, just return host name.
            return host;
        }
        return (host + ":" + port);
    }

    /** Gets the scheme of this URL. (For example, "http" or "https".) */
    public String getScheme() {
        return scheme;
    }

    /** Gets the host name for this URL. */
    public String getHost() {
        return host;
    }

    /** Gets the port number for this URL. */
    public int getPort() {
        return port;
    }

    /** Gets the path for this URL. */
    public String getPath() {
        return path;
    }

    /** Gets a socket address that connects to this URL. The host name is resolved. */
    @Deprecated
    public SocketAddress getSocketAddress() {
        return new InetSocketAddress(host, port);
    }

    public String toString() {
        // Without a scheme there is no "://" prefix, as in "h:8080/x".
        String url = getAuthority() + path;
        if (scheme != null) {
            url = scheme + "://" + url;
        }
        return url;
    }
}
