package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.stream.StreamRelated;
import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.InputStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * A SPDY <code>WINDOW_UPDATE</code> frame.
 * <p>
 * This frame type is used to implement flow control.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "IS2_INCONSISTENT_SYNC",
        justification = "Synchronization is correct.")
public class WindowUpdateFrame extends ControlFrame<WindowUpdateFrame.WindowUpdateFlag> implements StreamRelated {
    /**
     * 4 bytes of stream ID followed by 4 bytes of delta window size.
     */
    private static final int PAYLOAD_LENGTH = 8;
    private int streamId = 0;
    /**
     * The default of 1 is the smallest value setDeltaWindowSize accepts.
     */
    private int deltaWindowSize = 1;

    /**
     * Constructor basing the instance off of a provided header.
     * @param header a header on which to build this frame
     */
    public WindowUpdateFrame(ControlFrameHeader header) {
        super(header);
    }

    /**
     * Normal empty constructor. By default, the stream ID is set to 0 and the delta window size to 1.
     */
    public WindowUpdateFrame() {
        this(new ControlFrameHeader(ControlFrameType.WINDOW_UPDATE));
        // The payload length is fixed for this frame type, so it is set at construction. write
        // sets it again anyway.
        getHeader().setPayloadLength(PAYLOAD_LENGTH);
    }

    /**
     * Stream-related method; please see docs for the superclass!
     */
    @Override
    public synchronized void setStreamId(int streamId) throws IllegalArgumentException {
        if (streamId <= 0) {
            throw new IllegalArgumentException("Illegal stream ID: " + streamId);
        }
        this.streamId = streamId;
    }

    /**
     * Stream-related method; please see docs for the superclass!
     */
    @Override
    public synchronized int getStreamId() {
        return streamId;
    }

    /**
     * Set the delta window size for this frame. Must be a positive integer.
     * @param deltaWindowSize the delta window size
     * @throws IllegalArgumentException iff the delta window size is less than 1
     */
    public synchronized void setDeltaWindowSize(int deltaWindowSize) throws IllegalArgumentException {
        if (deltaWindowSize < 1) {
            throw new IllegalArgumentException("Illegal deltaWindowSize: " + deltaWindowSize);
        }
        this.deltaWindowSize = deltaWindowSize;
    }

    /** Returns the delta window size of this frame. */
    public synchronized int getDeltaWindowSize() {
        return deltaWindowSize;
    }

    /**
     * Important override indicating this is not a compressible frame type.
     */
    @Override
    public boolean isCompressible() {
        return false;
    }

    /**
     * Please see docs for the superclass!
     */
    @Override
    public synchronized void readPayload(CompressionContext ctx, InputStream inputStream) throws IOException,
            MalformedFrameException {
        // The length is checked before any read, so a wrong length consumes nothing from the
        // stream.
        if (getHeader().getPayloadLength() != PAYLOAD_LENGTH) {
            throw new MalformedFrameException("illegal payload length: " + getHeader().getPayloadLength());
        }
        // Any flag bit makes the frame malformed because this type defines no flags.
        if (getHeader().getFlags() != 0) {
            throw new MalformedFrameException(
                    "WINDOW_UPDATE frames do not support flags, but flags were set to decimal "
                            + getHeader().getFlags());
        }
        byte[] data = new byte[4];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int n = InputStreams.read(inputStream, data);
        if (n != data.length) {
            throw new MalformedFrameException("invalid stream ID; need " + data.length + " bytes, have " + n);
        }
        // Absolute get at index 0, so the same buffer can be reused for the second field without
        // rewinding.
        int theStreamId = buffer.getInt(0);
        try {
            setStreamId(theStreamId);
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException("invalid stream ID: " + theStreamId, e);
        }
        // The 4-byte array is refilled, overwriting the stream ID bytes already decoded.
        n = InputStreams.read(inputStream, data);
        if (n != data.length) {
            throw new MalformedFrameException("invalid deltaWindowSize value; need " + data.length + " bytes, have "
                    + n);
        }
        // Read as a signed int. A value with the top bit set is negative and is rejected by
        // setDeltaWindowSize.
        int theDeltaWindowSize = buffer.getInt(0);
        try {
            setDeltaWindowSize(theDeltaWindowSize);
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException(theStreamId, "invalid deltaWindowSize : " + theDeltaWindowSize, e);
        }
    }

    /**
     * Please see docs for the superclass!
     */
    @Override
    public synchronized int write(CompressionContext ctx, OutputStream outputStream) throws IOException {
        if (getStreamId() == 0) {
            throw new IllegalStateException("invalid stream ID 0 in frame " + this);
        }
        byte[] data = new byte[8];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Since this method is synchronized, we can use #getStreamId and #getDeltaWindowSize confidently
        // instead of accessing fields directly.
        buffer.putInt(getStreamId());
        buffer.putInt(getDeltaWindowSize());
        // Written as 8 on every call, whatever a read or a constructor left in the header.
        getHeader().setPayloadLength(data.length);
        int n = getHeader().write(outputStream);
        outputStream.write(data);
        // Returns the header bytes plus the 8 payload bytes.
        return n + data.length;
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder("WindowUpdateFrame [");
        sb.append("header=").append(getHeader());
        sb.append(", streamId=").append(getStreamId());
        sb.append(", deltaWindowSize=").append(getDeltaWindowSize());
        sb.append(']');
        return sb.toString();
    }

    @Override
    public synchronized String toAnonymizedString() {
        // Nothing in this frame is left out, so the anonymized form is the same as toString.
        return toString();
    }

    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + deltaWindowSize;
        result = prime * result + streamId;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WindowUpdateFrame other = (WindowUpdateFrame) obj;
        final Object first;
        final Object second;
        // lock in a consistent order to avoid deadlocks
        if (System.identityHashCode(obj) < System.identityHashCode(this)) {
            first = obj;
            second = this;
        } else {
            first = this;
            second = obj;
        }
        synchronized (first) {
            synchronized (second) {
                if (this.deltaWindowSize != other.deltaWindowSize) {
                    return false;
                }
                if (this.streamId != other.streamId) {
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * Possible flags for this frame type.
     */
    public enum WindowUpdateFlag implements Flag {
        /* No valid flags defined */;

        /**
         * The enum has no constants, so this method is never called on an instance.
         */
        @Override
        public int getBitPosition() {
            return ordinal();
        }
    }
}
