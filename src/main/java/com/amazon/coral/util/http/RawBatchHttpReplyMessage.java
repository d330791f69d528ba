package com.amazon.coral.util.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a raw HTTP batch reply message, which is really just a concatenation of one or
 * more HTTP reply messages inside the payload of an outer HTTP reply message.
 * 
 */
public class RawBatchHttpReplyMessage extends RawHttpReplyMessage implements BatchHttpReplyMessage {

    private final List<HttpReplyMessage> replies;

    public RawBatchHttpReplyMessage(byte[] bytes) {
        super(bytes, false);
        // The first inner reply begins where the outer message's payload starts.
        int start = super.getPayloadOffset();
        int end = bytes.length;
        List<HttpReplyMessage> replies = new ArrayList<HttpReplyMessage>();
        // An outer payload with no bytes gives an empty list.
        while (start < end) {
            RawHttpReplyMessage m = new RawHttpReplyMessage(bytes, start);

            // The next HTTP reply message starts at this message's payload offset + Content-Length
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
     * @return An iterable of RawHttpReplyMessages, one per contained reply. 
     */
    @Override
    public Iterable<HttpReplyMessage> getHttpMessages() {
        return this.replies;
    }


}
