/*
 * Signals a frame that could not be parsed, optionally tagged with the ID of the stream it belongs
 * to; every constructor delegates to the three-argument one, and toString puts that ID before the
 * message.
 */
package com.amazon.spdy.core.frame;

/**
 * Thrown when a frame is not well-formed.
 * 
 */
public class MalformedFrameException extends Exception {
    /**
     * Null when the failure cannot be tied to a stream, as for the frame-header errors thrown by
     * FrameReader.
     */
    private final Integer streamId;

    public MalformedFrameException(String message) {
        this(null, message, null);
    }

    public MalformedFrameException(String message, Throwable cause) {
        this(null, message, cause);
    }

    public MalformedFrameException(Integer streamId, String message) {
        this(streamId, message, null);
    }

    public MalformedFrameException(Integer streamId, String message, Throwable cause) {
        super(message, cause);
        this.streamId = streamId;
    }

    public Integer getStreamId() {
        return streamId;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[streamId=" + streamId + "]: " + this.getMessage();
    }
}
