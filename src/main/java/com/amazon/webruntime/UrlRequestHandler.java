/*
 * Declares a handler that is told when a URL request starts and is asked for its origin.
 */
package com.amazon.webruntime;

interface UrlRequestHandler {

    public void onUrlRequestStart(String url, BrowserControl browserControl, int reqId);

    public String getOrigin();
}
