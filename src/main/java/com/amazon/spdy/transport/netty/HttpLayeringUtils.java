package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMessage;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;

/**
 * Helper class that contains functions shared by the HTTP/SPDY layering codecs.
 */
public class HttpLayeringUtils {

    /**
     * Content size threshold for compression.
     */
    public static final int MIN_COMPRESSABLE_LENGTH = 1024;  // 1KB

    /**
     * Entries are stored lower-cased and every lookup lower-cases its argument, so matching
     * ignores case. A null header name throws NullPointerException.
     */
    private static final Set<String> invalidHeaders = new HashSet<String>();
    private static final Set<String> invalidVersionTwoHeaders = new HashSet<String>();
    private static final Set<String> synchronizedHeaders;

    static {
        invalidHeaders.add(HttpHeaders.Names.CONNECTION.toLowerCase());
        invalidHeaders.add("keep-alive");
        invalidHeaders.add("proxy-connection");

        // transfer-encoding is rejected only for SPDY/2, through the versioned isHeaderInvalid.
        invalidVersionTwoHeaders.add(HttpHeaders.Names.TRANSFER_ENCODING.toLowerCase());

        synchronizedHeaders = new HashSet<String>();
        synchronizedHeaders.add(HttpHeaders.Names.HOST.toLowerCase());
    }

    /**
     * Checks to see if a specified header is invalid in a SPDY stream.
     * @param header The header to check
     * @return true if the header is invalid, false otherwise
     * @deprecated Use {@link #isHeaderInvalid(String, SpdyVersion)} Otherwise, invalid
     * headers for SPDY/2 will successfully pass through this call.
     */
    @Deprecated
    public static boolean isHeaderInvalid(String header) {
        return invalidHeaders.contains(header.toLowerCase());
    }

    /**
     * Headers in the shared set are rejected for every version. SPDY/2 also rejects
     * transfer-encoding.
     */
    public static boolean isHeaderInvalid(String header, SpdyVersion version) {
        if (invalidHeaders.contains(header.toLowerCase())) {
            return true;
        } else if (version == SpdyVersion.TWO) {
            return invalidVersionTwoHeaders.contains(header.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * Determines whether the specified header needs to be synchronized.
     * @param header The header to check
     * @return true if the header should be synchronized, false otherwise
     */
    public static boolean shouldSynchronizeHeader(String header) {
        return synchronizedHeaders.contains(header.toLowerCase());
    }

    /**
     * Parses the provided URL string and updates the NameValueHeaderBlock with the equivalent
     * data.
     * @param url Valid HTTP/HTTPS url
     * @param headers NameValueHeaderBlock to hold the :scheme, :host/:version, and :path headers
     * @param version SPDY protocol version
     * @throws MalformedURLException
     */
    public static void parseUrl(String url, NameValueHeaderBlock headers, SpdyVersion version) throws MalformedURLException {
        // The URL constructor already throws for malformed strings; the overload then rejects any
        // protocol other than http or https.
        URL validatedUrl = new URL(url);
        parseUrl(validatedUrl, headers, version);
    }

    /**
     * Parses the provided URL and updates the NameValueHeaderBlock with the equivalent data.
     * @param url Valid HTTP/HTTPS url
     * @param headers NameValueHeaderBlock to hold the :scheme, :host/:version, and :path headers
     * @param version protocol version
     * @throws MalformedURLException
     */
    public static void parseUrl(URL url, NameValueHeaderBlock headers, SpdyVersion version) throws MalformedURLException {
        String protocol = url.getProtocol();

        // The scheme header gets the protocol string exactly as the URL reports it.
        if (protocol.equals("http") || protocol.equals("https")) {
            headers.setValue(SpdyConstants.getHttpSchemeHeader(version), protocol, false);
        } else {
            throw new MalformedURLException("Unsupported protocol '" + protocol + "' in URL " + url +
                                            ". URL must be http or https only");
        }

        headers.setValue(SpdyConstants.getHttpHostHeader(version), url.getAuthority(), false);
        // SPDY/2 carries the whole URL in a "url" header; other versions carry only the path and
        // query in ":path".
        if (version == SpdyVersion.TWO) {
            headers.setValue("url", url.toString(), false);
        } else {
            String file = url.getFile();
            if (file.length() == 0) {
                file = "/";
            }
            headers.setValue(":path", file, false);
        }
    }

    /**
     * Parses a string formatted as "<code><reason></code>" into an
     * {@link HttpResponseStatus}.
     *
     * @param statusString The status to parse. Must be of non-null length.
     * @return A valid {@link HttpResponseStatus} instance
     * @throws ParseException If the provided string is not a valid format
     */
    public static HttpResponseStatus parseStatus(String statusString) throws ParseException {
        // The string is split at the first space, so "404 Not Found" gives code 404 and reason
        // "Not Found". A bare "200" has no space and is rejected; "200 " gives an empty reason.
        int endOfStatusCode = statusString.indexOf(' ');
        int statusCode;
        if (endOfStatusCode < 0) {
            throw new ParseException("Malformed status: " + statusString, 0);
        }

        try {
            // A non-numeric code such as "OK Fine" is turned into a ParseException instead of a
            // NumberFormatException.
            statusCode = Integer.valueOf(statusString.substring(0, endOfStatusCode));
        } catch (NumberFormatException e) {
            throw new ParseException("Malformed status code: " + statusString, 0);
        }
        return new HttpResponseStatus(statusCode, statusString.substring(endOfStatusCode + 1));
    }

    /**
     * Determines if the HTTP message should be compressed.
     * Compression is currently not supported, so this always returns false.
     *
     * @param httpMessage
     * @return true if the HTTP message should be compressed if possible with SPDY
     */
    public static boolean shouldCompressContent(HttpMessage httpMessage) {
        // TODO Add support for compression
        return false;
    }


}
