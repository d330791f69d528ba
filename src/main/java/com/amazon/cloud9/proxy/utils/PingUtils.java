package com.amazon.cloud9.proxy.utils;

import java.util.Arrays;

/**
 * Common places to hold ping repeat request objects
 * 
 */
public final class PingUtils {
    /**
     * The United States-based, Oregon-based, and California-based URLs for the server to reach back
     * to the ping tester to confirm connectivity
     */
    public static final Iterable<String> PING_REQUEST_URLS = Arrays.asList(
            "http://ping-us-standard.example/ping",
            "http://ping-oregon.example/ping",
            "http://ping-northern-california.example/ping");

    /**
     * This class holds constants only, and the private constructor prevents instances. The URL
     * list is fixed-size and iterated in declaration order.
     */
    private PingUtils() {
    }
}
