package com.amazon.coral.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Percent-encodes text as RFC 3986 asks of a URL path segment or query value: UTF-8, every byte
 * but the unreserved characters (letters, digits, '-', '.', '_', '~') escaped, a space as %20.
 */
public class UrlEncoder {

    public String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
