package com.amazon.coral.util.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a raw HTTP batch request message, which is really just a concatenation of one
 * or more HTTP request messages inside the payload of an outer HTTP request message.
 * 
 */
public class RawBatchHttpRequestMessage extends RawHttpRequestMessage implements BatchHttpRequestMessage {

    private final List<HttpRequestMessage> replies;

    public RawBatchHttpRequestMessage(byte[] bytes) {
        super(bytes, false);
        // The first inner request begins where the outer message's payload starts.
        int start = super.getPayloadOffset();
        int end = bytes.length;
        List<HttpRequestMessage> replies = new ArrayList<HttpRequestMessage>();
        // An outer payload with no bytes gives an empty list.
        while (start < end) {
            RawHttpRequestMessage m = new RawHttpRequestMessage(bytes, start);

            // The next HTTP request message starts at this message's payload offset + Content-Length
            int payloadSize;
            try {
                // Only the first Content-Length value is read. A missing header or a non-numeric
                // value throws here and is rethrown as IllegalArgumentException.
                payloadSize = Integer.parseInt(m.getHeaders().getHeaderValues("Content-Length").iterator().next().toString());
            } catch (Throwable t) {
                throw new IllegalArgumentException("Missing / Invalid Content-Length", t);
            }
            // Keeps payloadOffset + payloadSize within int range; with offset 100, any size above
            // Integer.MAX_VALUE - 100 is rejected.
            if (payloadSize < 0 || payloadSize > Integer.MAX_VALUE - m.getPayloadOffset()) {
                throw new IllegalArgumentException("Invalid Content-Length");
            }
            start = m.getPayloadOffset() + payloadSize;

            replies.add(m);
        }
        // Callers cannot change the parsed list.
        this.replies = Collections.unmodifiableList(replies);
    }
    
    /**
     * @return An iterable of RawHttpRequestMessages, one per contained request. 
     */
    @Override
    public Iterable<HttpRequestMessage> getHttpMessages() {
        return this.replies;
    }


}
