/*
 * Holds the page token taken from each response for the next request.
 */
package com.amazon.slate.contentservices;

public final class RequestHandler$PageHandler {
        public String mToken;
    }
