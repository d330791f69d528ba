package com.torvolor.android.webkit;

/**
 * Settles a page's certificate error: go on loading, or stop.
 */
public interface SslErrorHandler {
    void proceed();

    void cancel();
}
