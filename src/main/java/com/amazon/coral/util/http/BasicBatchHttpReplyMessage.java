package com.amazon.coral.util.http;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Batch reply whose own payload is always empty; the individual replies are held in a list in the
 * order they were added.
 */
public class BasicBatchHttpReplyMessage extends BasicHttpReplyMessage implements
        BatchHttpReplyMessage {

    private static final byte[] EMPTY = new byte[0];

    private final List<HttpReplyMessage> replies = new ArrayList<HttpReplyMessage>();

    public BasicBatchHttpReplyMessage() {
    }

    /**
     * The super call copies the outer reply's headers, version, reason, code and payload; the
     * inner replies are added as the same objects, not copies.
     */
    public BasicBatchHttpReplyMessage(BatchHttpReplyMessage reply) {
        super(reply);
        for (HttpReplyMessage m : reply.getHttpMessages()) {
            replies.add(m);
        }
    }

    public BasicBatchHttpReplyMessage(HttpReplyMessage... replies) {
        if (replies == null) {
            throw new IllegalArgumentException();
        }
        // Every element is checked before any is added, so a null element throws before the list
        // is filled.
        for (HttpReplyMessage reply : replies) {
            if (reply == null) {
                throw new IllegalArgumentException();
            }
        }
        this.replies.addAll(Arrays.asList(replies));
    }

    /**
     * Every time you call this method for iteration, the BasicBatchHttpReplyMessage returns an
     * Iterable of the same underlying order.
     */
    @Override
    public Iterable<HttpReplyMessage> getHttpMessages() {
        // Returns the backing list itself, so every iteration sees insertion order.
        return replies;
    }

    // Bodies are inside of each reply, so the batch itself has an empty payload
    @Override
    public byte[] getPayload() {
        return EMPTY;
    }

}
