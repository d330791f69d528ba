/*
 * Builds the 8-byte header of a SPDY control frame. On top of the flags and payload length kept by
 * FrameHeader, it holds a fixed frame type and a settable protocol version, and write packs all
 * four into the wire layout with the control bit set. The version and type accessors, write,
 * toString and hashCode synchronize on the instance, and equals locks both headers so a comparison
 * sees a consistent pair of fields.
 */
package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.SpdyConstants;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Header for control Frames.
 *
 * @see FrameHeader
 * @see DataFrameHeader
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
    justification = "Synchronization is correct.",
    value = "IS2_INCONSISTENT_SYNC")
public class ControlFrameHeader extends FrameHeader {
    /** Protocol version for the frame. */
    private SpdyConstants.SpdyVersion spdyVersion = SpdyConstants.SPDY_PROTOCOL_VERSION;
    /** Type of the frame */
    private final ControlFrameType frameType;

    /**
     * Constructor for a new frame header.
     *
     * @param frameType Type of the frame
     * @throws IllegalArgumentException if frameType is null
     */
    public ControlFrameHeader(ControlFrameType frameType)
            throws IllegalArgumentException {
        // A null type is rejected here because write and hashCode call methods on the type without
        // checking it.
        if (frameType == null) {
            throw new IllegalArgumentException("frameType cannot be null");
        }
        this.frameType = frameType;

    }

    /**
     * Retrieves the protocol version number.
     *
     * @return protocol version
     */
    public synchronized SpdyConstants.SpdyVersion getProtocolVersion() {
        return this.spdyVersion;
    }

    /**
     * Accepts any value, including null. write and hashCode call getValue on the version, so a
     * null version makes them throw NullPointerException.
     */
    public synchronized void setProtocolVersion(SpdyConstants.SpdyVersion version) {
        spdyVersion = version;
    }

    /**
     * Returns the type of the frame.
     *
     * @return frame type
     */
    public synchronized ControlFrameType getFrameType() {
        return this.frameType;
    }

    @Override
    public boolean isDataFrameHeader() {
        return false;
    }

    @Override
    public boolean isControlFrameHeader() {
        return true;
    }

    @Override
    public synchronized int write(OutputStream os) throws IOException {
        // The version fills the low 15 bits of the first short; for example, a version value of 3
        // becomes 0x8003 once the control bit is ORed in below.
        short versionAndControlBit = getProtocolVersion().getValue();
        int flagsAndPayloadLength  = getFlags();
        // Flags go in the top byte and the length in the low 24 bits; sign-extension bits of a
        // negative flag byte are shifted out here. Flags 0x01 with length 10 give 0x0100000A.
        // setPayloadLength keeps the length at or below 0xFFFFFF, so it cannot spill into the
        // flags byte.
        flagsAndPayloadLength <<= 24;
        flagsAndPayloadLength |= getPayloadLength();

        byte[] buffer = new byte[8];
        // ByteBuffer writes big-endian by default, which puts the header fields in network byte
        // order.
        ByteBuffer bufferWrapper = ByteBuffer.wrap(buffer);
        versionAndControlBit |= 0x8000; // control bit = true
        bufferWrapper.putShort(versionAndControlBit);
        // The type id becomes the second 16-bit field, after the version and control bit.
        bufferWrapper.putShort((short) getFrameType().getId());
        bufferWrapper.putInt(flagsAndPayloadLength);
        os.write(buffer);
        return 8;
    }

    @Override
    public synchronized String toString() {
        String version = "spdyVersion=" + getProtocolVersion();
        String frametype = ", frameType=" + getFrameType();
        String flags = ", flags=0x" + Integer.toHexString(getFlags());
        String payload = ", payloadLength=" + getPayloadLength();
        return "ControlFrameHeader [" + version + frametype
               + flags + payload + "]";
    }

    @Override
    public synchronized int hashCode() {
        // Folds the frame type and the version value into the hash of flags and payload length,
        // matching the fields equals compares.
        int result = super.hashCode();
        result = result * 31 + this.frameType.hashCode();
        result = result * 31 + this.spdyVersion.getValue();
        return result;
    }

    @Override
    public boolean equals(Object rhs) {
        if (this == rhs) {
            return true;
        }
        // super.equals already handles identity, null, a class mismatch, and differing flags or
        // payload length.
        if (!super.equals(rhs)) {
            return false;
        }
        if (getClass() != rhs.getClass()) {
            return false;
        }


        Object lhs1 = this, lhs2 = rhs;

        // Both headers are locked in identity-hash order, so two threads comparing the same pair
        // in opposite directions take the locks in the same order.
        if (System.identityHashCode(rhs) < System.identityHashCode(this)) {
            lhs1 = rhs;
            lhs2 = this;
        }

        synchronized (lhs1) {
            synchronized (lhs2) {
                ControlFrameHeader other = (ControlFrameHeader) rhs;
                // Reference comparison is enough here because frame types are enum constants.
                if (this.frameType != other.frameType) {
                    return false;
                }
                if (this.spdyVersion != other.spdyVersion) {
                    return false;
                }
            }
        }
        return true;
    }
}
