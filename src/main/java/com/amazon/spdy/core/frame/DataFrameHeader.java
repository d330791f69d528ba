/*
 * Builds the 8-byte header of a SPDY data frame, adding a stream ID to the flags and payload
 * length kept by FrameHeader. The ID starts at 0 and can only be set to a positive value, and
 * write refuses to serialize the header until that has happened. The stream ID accessors, write,
 * toString and hashCode synchronize on the instance, and equals locks both headers in a fixed
 * order.
 */
package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.stream.StreamRelated;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Header for data Frames. See the Frame class documentation for a summary
 * of SPDY Frame types.
 *
 * @see FrameHeader
 * @see Frame
 * @see ControlFrameHeader
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
    justification = "Synchronization is correct.",
    value = "IS2_INCONSISTENT_SYNC")
public class DataFrameHeader extends FrameHeader implements StreamRelated {
    /** Stream ID of the stream that has data. */
    private int streamId = 0;

    /**
     * Constructor for a new data frame header. The stream ID stays 0
     * until it is set.
     */
    public DataFrameHeader() {
    }

    @Override
    public synchronized void setStreamId(int streamId)
            throws IllegalArgumentException {
        // Zero and negative IDs are refused, which keeps the ID within 31 bits and leaves the top
        // bit free.
        if (streamId <= 0) {
            throw new IllegalArgumentException("Illegal stream ID: " + streamId);
        }
        this.streamId = streamId;
    }

    @Override
    public synchronized int getStreamId() {
        return this.streamId;
    }

    @Override
    public boolean isDataFrameHeader() {
        return true;
    }

    @Override
    public boolean isControlFrameHeader() {
        return false;
    }

    @Override
    public synchronized int write(OutputStream os) throws IOException {
        // A stream ID of 0 remains only when setStreamId was never called, and such a header
        // cannot be written.
        if (getStreamId() == 0) {
            throw new IllegalStateException("invalid stream ID 0 in frame " + this);
        }

        // The ID is written as a plain int; because it is positive, its sign bit is clear, so the
        // control bit reads as 0. Stream 5 with FIN (flag 0x01) and length 3 encodes as 00 00 00
        // 05 01 00 00 03.
        int streamIdAndControlBit = getStreamId();
        int flagAndPayloadLength  = getFlags();
        flagAndPayloadLength <<= 24;
        flagAndPayloadLength |= getPayloadLength();

        byte[] buffer = new byte[8];
        ByteBuffer bufferWrapper = ByteBuffer.wrap(buffer);
        bufferWrapper.putInt(streamIdAndControlBit);
        bufferWrapper.putInt(flagAndPayloadLength);
        os.write(buffer);
        return 8;
    }

    @Override
    public synchronized String toString() {
        String streamid = "streamId=" + this.getStreamId();
        String flags = ", flags=0x" + Integer.toHexString(getFlags());
        String payload = ", payloadLength=" + getPayloadLength();
        return "DataFrameHeader [" + streamid + flags + payload
               + "]";
    }

    @Override
    public synchronized int hashCode() {
        int result = super.hashCode();
        // Adds the stream ID to the hash of flags and length, matching what equals compares.
        result = result * 31 + this.streamId;
        return result;
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        }
        if (!super.equals(rhs)) {
            return false;
        }
        if (getClass() != rhs.getClass()) {
            return false;
        }

        Object lhs1 = this, lhs2 = rhs;

        // Locking in identity-hash order means two threads comparing the same pair in opposite
        // directions take the locks in the same order.
        if (System.identityHashCode(rhs) < System.identityHashCode(this)) {
            lhs1 = rhs;
            lhs2 = this;
        }

        synchronized (lhs1) {
            synchronized (lhs2) {
                DataFrameHeader other = (DataFrameHeader) rhs;
                if (this.streamId != other.streamId) {
                    return false;
                }
            }
        }
        return true;
    }
}
