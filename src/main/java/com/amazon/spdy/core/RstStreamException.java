package com.amazon.spdy.core;

import com.amazon.spdy.core.stream.StreamStatusCode;

/** Forced termination of a stream. */
public class RstStreamException extends IllegalStateException {
    /** Stream ID of the terminated stream. */
    private final int streamId;
    /** Status code of the reset. */
    private final StreamStatusCode statusCode;

    /**
     * Creates a new exception.
     *
     * @param msg detail message
     * @param streamId stream ID of the terminated stream
     * @param statusCode status code of the reset
     */
    public RstStreamException(String msg, int streamId, StreamStatusCode statusCode) {
        // The stream ID is stored as given, without checks, so zero or negative values pass
        // through. The exception is unchecked because it extends IllegalStateException.
        super(msg);
        this.streamId = streamId;
        this.statusCode = statusCode;
    }

    /**
     * Returns the stream ID of the terminated stream.
     *
     * @return stream ID
     */
    public int getStreamId() {
        return this.streamId;
    }

    /**
     * Returns the status code of the reset.
     *
     * @return status code
     */
    public StreamStatusCode getStatusCode() {
        return this.statusCode;
    }

    @Override
    public String toString() {
        // Both identifying fields come before the message, so a log line names the stream and code
        // even when the message is null.
        return getClass().getName() + "[streamId=" + this.streamId + ", statusCode="
                + this.statusCode + "]: " + getMessage();
    }
}
