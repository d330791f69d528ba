package com.amazon.coral.util.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Batch request whose own payload is always empty; the individual requests are held in a list in
 * the order they were added.
 */
public class BasicBatchHttpRequestMessage extends BasicHttpRequestMessage implements
        BatchHttpRequestMessage {

    private static final byte[] EMPTY = new byte[0];

    private final List<HttpRequestMessage> requests = new ArrayList<HttpRequestMessage>();

    public BasicBatchHttpRequestMessage() {
    }

    /**
     * The super call copies the outer request's headers, version, method, URI and payload; the
     * inner requests are added as the same objects, not copies.
     */
    public BasicBatchHttpRequestMessage(BatchHttpRequestMessage request) {
        super(request);
        for (HttpRequestMessage m : request.getHttpMessages()) {
            requests.add(m);
        }
    }

    public BasicBatchHttpRequestMessage(HttpRequestMessage... requests) {
        if (requests == null) {
            throw new IllegalArgumentException();
        }
        // Every element is checked before any is added, so a null element throws before the list
        // is filled.
        for (HttpRequestMessage request : requests) {
            if (request == null) {
                throw new IllegalArgumentException();
            }
        }
        this.requests.addAll(Arrays.asList(requests));
    }

    /**
     * Every time you call this method for iteration, the BasicBatchHttpRequestMessage returns an
     * Iterable of the same underlying order.
     */
    @Override
    public Iterable<HttpRequestMessage> getHttpMessages() {
        // Returns the backing list itself, so every iteration sees insertion order.
        return requests;
    }
    
    @Override
    public byte[] getPayload() {
        // Bodies are inside of each request, so skip this.
        return EMPTY;
    }
}
