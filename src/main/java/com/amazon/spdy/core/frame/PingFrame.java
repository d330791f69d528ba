/*
 * Carries a single positive 32-bit ping identifier after the control frame header. The no-argument
 * constructor sets the header's payload length to 4. readPayload checks that length and that no
 * flags are set, reads the four ID bytes most significant first, and passes the value through
 * setPingId, so a non-positive ID becomes a MalformedFrameException. write emits the header
 * followed by the ID in the same byte order. Accessors, serialization and toString all share the
 * instance lock.
 */
package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.InputStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * SPDY PING frame.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
justification = "Synchronization is correct.", value = "IS2_INCONSISTENT_SYNC")
public class PingFrame extends ControlFrame<PingFrame.PingFlag> {
    /**
     * The same constant is both the exact payload length demanded on read and the length added to
     * the header size on write.
     */
    private static final int PAYLOAD_LENGTH = 4; // Length of ping ID

    /**
     * Must be positive.
     */
    private int pingId = 1;

    /**
     * Used when the header has already been parsed; its declared payload length is kept as is and
     * is only validated later in readPayload.
     */
    public PingFrame(ControlFrameHeader header) {
        super(header);
    }

    public PingFrame() {
        this(new ControlFrameHeader(ControlFrameType.PING));

        getHeader().setPayloadLength(PAYLOAD_LENGTH);
    }

    public synchronized int getPingId() {
        return pingId;
    }

    public synchronized void setPingId(int pingId) {
        // Zero and negatives are refused; for example, received bytes FF FF FF FF decode to -1 and
        // fail here.
        if (pingId <= 0) {
            throw new IllegalArgumentException("illegal ping ID: " + pingId + " <= 0");
        }

        this.pingId = pingId;
    }

    @Override
    public boolean isCompressible() {
        return false;
    }

    @Override
    public synchronized void readPayload(CompressionContext compressionContext, InputStream input)
            throws IOException, MalformedFrameException {

        if (getHeader().getPayloadLength() != PAYLOAD_LENGTH) {
            throw new MalformedFrameException("illegal payload length: " + getHeader().getPayloadLength());
        }

        if (getHeader().getFlags() != 0) {
            throw new MalformedFrameException(
                    "PING frames do not support flags," +
                    " but flags were set to decimal " + (int) getHeader().getFlags());
        }

        // Ping ID
        final byte[] buffer = new byte[4];
        // ByteBuffer is big-endian by default, so getInt(0) treats the first byte read as the most
        // significant, which matches the order used in write.
        final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        int numRead = InputStreams.read(input, buffer);
        // A short read, such as the stream ending after 2 bytes, is reported as malformed rather
        // than decoded from a partly filled buffer.
        if (numRead != 4) {
            throw new MalformedFrameException("invalid ping ID; need 4 bytes, have " + numRead);
        }

        int pingId = byteBuffer.getInt(0);
        try {
            // Reusing the setter applies the positive-ID rule to inbound data; its
            // IllegalArgumentException is rethrown as a MalformedFrameException so callers see a
            // protocol error.
            setPingId(pingId);
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException("invalid ping ID: " + pingId, e);
        }
    }

    @Override
    public synchronized int write(CompressionContext compressionContext, OutputStream output)
            throws IOException {

        // Header
        int headerLength = getHeader().write(output);

        // Data
        output.write((pingId >> 24) & 0xff);
        // The shifts send the most significant byte first; pingId 258 (0x00000102) goes out as
        // bytes 0, 0, 1, 2.
        output.write((pingId >> 16) & 0xff);
        output.write((pingId >> 8) & 0xff);
        output.write(pingId & 0xff);

        // The header's payload length is not reset here, so the returned total is the header bytes
        // plus the 4 ID bytes, whatever length that header declares.
        return headerLength + PAYLOAD_LENGTH;
    }

    @Override
    public synchronized String toString() {
        String pingIdText = "pingId=" + getPingId();

        return "PingFrame [" + pingIdText + "]";
    }

    @Override
    public synchronized String toAnonymizedString() {
        return toString();
    }

    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + pingId;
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
        final PingFrame other;
        // Both frames are locked in order of identity hash, so two threads comparing a with b and
        // b with a take the locks in the same order; equal hashes fall to the else branch.
        if (System.identityHashCode(obj) < System.identityHashCode(this)) {
            other = (PingFrame)obj;
            synchronized(other) {
                synchronized(this) {
                    if (pingId != other.pingId) {
                        return false;
                    }
                }
            }
        } else {
            other = (PingFrame)obj;
            synchronized(this) {
                synchronized(other) {
                    if (pingId != other.pingId) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * PING frames have no flags.
     */
    public enum PingFlag implements Flag {
        /**
         * The empty enum leaves PING frames with no flags, matching the zero-flags check in
         * readPayload.
         */
        ;

        @Override
        public int getBitPosition() {
            return ordinal();
        }
    }
}
