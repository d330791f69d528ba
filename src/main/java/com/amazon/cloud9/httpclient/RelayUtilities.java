/*
 * Builds the fixed reply to an accepted HTTP CONNECT tunnel once, at class load: a 200 status
 * line, keep-alive headers and a Via header naming the local host, encoded as UTF-8 bytes.
 */
package com.amazon.cloud9.httpclient;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Utility methods and constants related to relaying requests.
 */
public final class RelayUtilities {
    private static final String hostName;
    private static final String via;
    static {
        try {
            InetAddress localAddress = InetAddress.getLocalHost();
            hostName = localAddress.getHostName();
        } catch (UnknownHostException e) {
            // Failing to resolve the local host name aborts class initialization, so the class
            // cannot be used at all.
            throw new Error(e);
        }
        via = "Via: 1.1 " + hostName + "\r\n";
    }

    public static final String CONNECT_OK_STATUS_MESSAGE = "HTTP/1.1 200 Connection established\r\n";
    /**
     * Static initializers run top to bottom, so via is already set here; the extra trailing CRLF
     * ends the header block.
     */
    public static final String CONNECT_OK_HEADERS =
            "Connection: Keep-Alive\r\n" + "Proxy-Connection: Keep-Alive\r\n" + via + "\r\n";

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "MS_PKGPROTECT",
            justification = "FIXME: expose this as a method instead of a constant")
    public static final byte[] CONNECT_OK_RESPONSE;
    static {
        try {
            // UTF-8 is always supported by the JVM, so the catch is not expected to run.
            CONNECT_OK_RESPONSE = (CONNECT_OK_STATUS_MESSAGE + CONNECT_OK_HEADERS).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new Error(e);
        }
    }

    /** Utility class: don't instantiate. */
    private RelayUtilities() {}
}
