package com.amazon.cloud9.net;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Url Utilities that are safe from MalformedURL and URISyntax exceptions.
 */
public class URLUtils {

    /**
     * Shared logger; lookup failures are logged as warnings here and never thrown to the caller.
     */
    private static final Log LOGGER = LogFactory.getLog(URLUtils.class);

    /**
     * Look at the host of the input url and derive the domain
     * i.e http://www.example.com will return www.example.com in
     * its result.
     * 
     * @param url
     * @return the host of the url, or null if the url is null, empty or cannot be parsed
     */
    public static String getDomainOfLink(String url) {
        try {
            if (url != null && !url.isEmpty()) {
                // The null and empty check above means the IllegalArgumentException for null
                // cannot arise here, so only UrlUtilsException needs catching.
                final URI uri = sanitizeURLtoURI(url);
                if (uri != null) {
                    // May be null when the parsed URI has no host.
                    return uri.getHost();
                }
            } else {
                LOGGER.warn("The input url was null or empty : " + url);
            }
        } catch (UrlUtilsException e) {
            LOGGER.warn("Failed to extract domain for the following url : " + url);
        }
        return null;
    }

    /**
     * Sanitize the input url, converting it to a URI.
     * 
     * @param url
     * @return URI of the url.
     * @throws UrlUtilsException if the url is malformed or cannot be parsed as a URI
     */
    public static URI sanitizeURLtoURI(String url) throws UrlUtilsException {
        // Thrown before the try block, so a null url surfaces as IllegalArgumentException rather
        // than being wrapped in UrlUtilsException.
        if (url == null) {
            throw new IllegalArgumentException("The passed in url was null");
        }
        try {
            final URL urlObject = new URL(url);
            final URI uri =
                    new URI(urlObject.getProtocol(), urlObject.getUserInfo(), urlObject.getHost(),
                            urlObject.getPort(), urlObject.getPath(), urlObject.getQuery(), urlObject.getRef());
            return uri;
        } catch (final MalformedURLException e) {
            throw new UrlUtilsException("The url " + url + "passed in was malformed", e);
        } catch (final URISyntaxException e) {
            throw new UrlUtilsException("The url " + url + "passed in could not be parsed as URI.", e);
        } catch (final IllegalArgumentException e) {
            // Argument errors from the conversion are wrapped too, so callers only need to handle
            // UrlUtilsException.
            throw new UrlUtilsException(e);
        }
    }

    /**
     * This method reads the URI and converts to the top level url, i.e, http://example.com/
     * 
     * @param uri
     * @return
     */
    public static String getTopLevelUrlFromUri(final URI uri) {
        final StringBuilder sb = new StringBuilder();
        sb.append(uri.getScheme()).append("://").append(uri.getHost());
        if (uri.getPort() > 0) {
            sb.append(":");
            sb.append(uri.getPort());
        }
        sb.append("/");
        return sb.toString();
    }

    /**
     * Construct the redirect URI. A redirect URI that is not empty and does not start with "http" is treated
     * as relative and is prefixed with the protocol, host and (if set) port of the original URL. Any other
     * redirect URI is returned unchanged.
     * 
     * @param redirectUri - the 302 redirect URI string.
     * @param originalUrl - the @URL that originated the request.
     * @return the complete URI for the new location.
     */
    public static String constructRedirectUri(String redirectUri, URL originalUrl) {

        if (redirectUri.isEmpty() || redirectUri.toLowerCase().startsWith("http")) {
            return redirectUri;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(originalUrl.getProtocol() + "://");
        sb.append(originalUrl.getHost());

        if (originalUrl.getPort() > 0) {
            sb.append(":" + originalUrl.getPort());
        }

        sb.append(redirectUri);
        return sb.toString();
    }

    /**
     * Exception thrown by the URLUtils class.
     */
    public static final class UrlUtilsException extends Exception {
        public UrlUtilsException(String message) {
            super(message);
        }

        public UrlUtilsException(Throwable cause) {
            super(cause);
        }

        public UrlUtilsException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
