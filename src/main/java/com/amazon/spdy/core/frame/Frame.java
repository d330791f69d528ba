package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.CompressionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Superclass for SPDY Frames. Each consists of a header and a data payload
 * that the header describes.
 *
 * @see ControlFrame
 * @see DataFrame
 * @see ControlFrameHeader
 * @see DataFrameHeader
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
    justification = "Synchronization is correct.",
    value = "IS2_INCONSISTENT_SYNC")
public abstract class Frame<F extends Flag> {
    /** Header of the frame. */
    private final FrameHeader header;

    /**
     * Creates a new Frame.
     *
     * @param header frame's header
     *
     * The header cannot be changed after this instance is created.
     */
    public Frame(FrameHeader header) throws IllegalArgumentException {
        // The header is final and non-null, so the flag methods, hashCode and equals need no null
        // checks.
        if (header == null) {
            throw new IllegalArgumentException("header must not be null");
        }
        this.header = header;
    }

    /**
     * Retrieves the frame's header.
     *
     * @return frame's header
     */
    public FrameHeader getHeader() {
        return this.header;
    }

    /**
     * Indicates whether or not the contents of this Frame may be compressed
     * before being sent over the wire.
     *
     * @return true if this Frame can be compressed. false if data contains
     * information that should not be compressed.
     */
    public boolean isCompressible() {
        // The default behavior is that all Frames are compressible.
        //  Override this method in Frames that are not compressible.
        return true;
    }

    /**
     * Sets a flag on the frame.
     *
     * @param flag the flag to set on the frame.
     */
    public synchronized void setFlag(F flag) {
        // A null flag throws NullPointerException here.
        setFlag(flag.getBitPosition());
    }

    /**
     * Sets a given bit flag on the frame.
     *
     * @param bit index of the bit to set
     */
    protected synchronized void setFlag(int bit) throws IllegalArgumentException {
        // Flags fill one byte, so only bits 0 to 7 exist.
        if (bit < 0 || bit > 7) {
            throw new IllegalArgumentException("Flag bit " + bit + " is out of range.");
        }
        // For example, flags 0x01 with bit 1 set become 0x03. The mask and cast keep the result
        // within 8 bits.
        header.setFlags((byte) ((header.getFlags() | (1 << bit)) & 0xff));
    }

    /**
     * Unsets a given bit flag on the frame.
     *
     * @param flag the flag to unset in the frame.
     */
    public synchronized void unsetFlag(F flag) {
        unsetFlag(flag.getBitPosition());
    }

    /**
     * Unsets a given bit flag on the frame.
     *
     * @param bit index of the bit to unset
     */
    protected synchronized void unsetFlag(int bit) throws IllegalArgumentException {
        if (bit < 0 || bit > 7) {
            throw new IllegalArgumentException("Flag bit " + bit + " is out of range.");
        }
        // For example, clearing bit 0 of 0x03 gives 0x02.
        header.setFlags((byte) ((header.getFlags() & ~(1 << bit)) & 0xff));
    }

    /**
     * Determines whether a given bit flag is set on the frame.
     *
     * @param flag the flag to check
     *
     * @return true if the flag is set to 1, false otherwise
     */
    public synchronized boolean isFlagSet(F flag) {
        return isFlagSet(flag.getBitPosition());
    }


    /**
     * Determines whether a given bit flag is set on the frame.
     *
     * @param bit index of the bit to test
     *
     * @return true if the bit is set to 1, false otherwise
     */
    protected synchronized boolean isFlagSet(int bit) throws IllegalArgumentException {
        if (bit < 0 || bit > 7) {
            throw new IllegalArgumentException("Flag bit " + bit + " is out of range.");
        }
        // For example, flags 0x02 test true for bit 1 and false for bit 0.
        return ((header.getFlags() & (1 << bit)) != 0);
    }

    /**
     * Returns all flags for the frame. The return is a byte
     * to correspond with the definition of the frame.
     * @return byte containing all flags.
     */
    public synchronized byte getFlags() {
        return header.getFlags();
    }

    /**
     * Sets all flags for the frame.
     */
    public synchronized void setFlags(byte flags) {
        // All eight bits are replaced at once without checks, since every byte value is a valid
        // flag set.
        header.setFlags(flags);
    }


    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = 1;
        // The hash depends only on the header, matching equals, which compares only the header.
        result =  prime * result + this.header.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object rhs) {
        // First check for the identity of this object and the other
        //  object. If they both point to the same location in RAM, then
        //  they must be the exact same object, return true.
        if (this == rhs) {
            return true;
        }
        // Null references are never equal to anything else, return false
        //  if this is the case.
        if (rhs == null) {
            return false;
        }
        // If these two objects have different classes, they're not equal.
        //  Return false.
        if (getClass() != rhs.getClass()) {
            return false;
        }
        // Now compare the headers, locking both objects in a fixed order.
        java.lang.Object lhs1 = this, lhs2 = rhs;

        // Locking in identity-hash order means concurrent a.equals(b) and b.equals(a) take the
        // locks in the same order.
        if (System.identityHashCode(rhs) < System.identityHashCode(this)) {
            lhs1 = rhs;
            lhs2 = this;
        }

        synchronized (lhs1) {
            synchronized (lhs2) {
                Frame<?> other = (Frame<?>) rhs;
                // Comparison is delegated, so subclass headers decide which of their own fields
                // count.
                if (!this.header.equals(other.header)) {
                    return false;
                }
            }
        }
        // If we've made it all the way through those checks, then
        //  these two objects are identical. Return true.
        return true;
    }


    /**
     * Reads the payload specific information.  Should not read header or
     * advance the stream past the frame.
     * <p>
     * This method is responsible for filling data structures that belong
     * to the Frame besides the {@link FrameHeader}
     *
     * @param context Compression context
     * @param is Stream to read
     * @throws IOException if there's a problem reading
     * @throws MalformedFrameException if payload is invalid
     */
    public abstract void readPayload(CompressionContext context, InputStream is)
    throws IOException, MalformedFrameException;

    /**
     * Serializes the frame onto an OutputStream.
     *
     * @param context Compression context
     * @param os OutputStream to write to
     * @return number of bytes written
     * @throws CompressionException if there's a problem compressing
     * @throws IOException if there's a problem writing
     */
    public abstract int write(CompressionContext context, OutputStream os)
        throws CompressionException, IOException;

    /**
     * Returns a String representation of this Frame with all
     * Personally Identifiable Information (PII) removed.
     *
     * @return String representation of this Frame with all PII removed
     */
    public abstract String toAnonymizedString();
}
