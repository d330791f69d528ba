package com.amazon.slate.contentservices;

/** An implementation of this interface receives a chance to modify a request object before
 * it's sent out. It can also do whatever book-keeping needs to be done, or stop the request
 * altogether. */
public interface Request$Preparator {
    /**
     * Returning false stops the request, and the handler then calls onNoRequestDone().
     */
    boolean prepare(Request request);
}
