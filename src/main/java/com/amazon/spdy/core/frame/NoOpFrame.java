/*
 * Represents a control frame that has no payload and no flags. The no-argument constructor builds
 * a header of the NOOP type. readPayload only checks that header, which was parsed beforehand, and
 * write emits nothing but the header. Equality and hashing add nothing to the base class, and the
 * flag enum declares no constants.
 */
package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.CompressionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SPDY NO-OP frames. When received, MUST be ignored.
 */
public class NoOpFrame extends ControlFrame<NoOpFrame.NoOpFlag> {
    public NoOpFrame(ControlFrameHeader header) {
        super(header);
    }

    public NoOpFrame() {
        this(new ControlFrameHeader(ControlFrameType.NOOP));
    }

    @Override
    public boolean isCompressible() {
        return false;
    }

    @Override
    public synchronized void readPayload(CompressionContext compressionContext, InputStream input)
            throws IOException, MalformedFrameException {

        // A NOOP frame has no body, so any non-zero declared length is rejected; this method never
        // consumes bytes from the input stream.
        if (getHeader().getPayloadLength() != 0) {
            throw new MalformedFrameException("illegal payload length: " + getHeader().getPayloadLength());
        }

        if (getHeader().getFlags() != 0) {
            throw new MalformedFrameException(
                    "NOOP frames do not support flags," +
                    " but flags were set to decimal " + (int) getHeader().getFlags());
        }
    }

    @Override
    public synchronized int write(CompressionContext compressionContext, OutputStream output)
            throws CompressionException, IOException {

        // With no payload, the byte count returned is exactly what the header reports it wrote.
        return getHeader().write(output);
    }

    @Override
    public synchronized String toAnonymizedString() {
        return toString();
    }

    @Override
    public synchronized String toString() {
        String headerText = "header=" + getHeader();

        return "NoOpFrame [" + headerText + "]";
    }

    @Override
    public synchronized int hashCode() {
        return super.hashCode();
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
        return true;
    }

    /**
     * NOOP frames have no flags.
     */
    public enum NoOpFlag implements Flag {
        /**
         * The empty constant list means no flag instance can exist, so getBitPosition is never
         * reached at runtime.
         */
        ;

        @Override
        public int getBitPosition() {
            return ordinal();
        }
    }
}
