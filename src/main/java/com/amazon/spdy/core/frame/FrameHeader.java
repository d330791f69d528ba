package com.amazon.spdy.core.frame;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Header for SPDY frames. The first 8 bytes of every frame have a
 * common format across all frame types. This superclass stores the
 * fields that are common across all frame types, while its subclasses
 * {@link ControlFrameHeader} and {@link DataFrameHeader} store the rest
 * of the fields that differ in the control and data frame types.
 * <p>Control frames set the control bit; data frames begin with the
 * stream ID.
 * <p>Control frame structure
 * <pre>
 *   +----------------------------------+
 *   |C| Version(15bits) | Type(16bits) |
 *   +----------------------------------+
 *   | Flags (8)  |  Length (24 bits)   |
 *   +----------------------------------+
 *   |               Data               |
 *   +----------------------------------+
 * </pre>
 * <p>Data frame structure
 * <pre>
 *   +----------------------------------+
 *   |C|       Stream-ID (31bits)       |
 *   +----------------------------------+
 *   | Flags (8)  |  Length (24 bits)   |
 *   +----------------------------------+
 *   |               Data               |
 *   +----------------------------------+
 * </pre>
 *
 * @see Frame
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
    justification = "Synchronization is correct.",
    value = "IS2_INCONSISTENT_SYNC")
public abstract class FrameHeader {
    /** Flags to be passed to a frame at a higher layer of processing. */
    private byte flags;
    /** Size of the payload. */
    private int payloadLength;

    /**
     * Retrieves the flag field.
     *
     * @return byte with bits [0,7] set according to the flags field values.
     */
    public synchronized byte getFlags() {
        // The byte is signed, so 0x80 reads as -128. Shifting it left by 24, as the header writers
        // do, still gives 0x80000000.
        return this.flags;
    }

    /**
     * Sets the flag field. Should be a value that was created with this
     * class's {@link #getFlags()} method.
     * @param flags Flag-set as a byte
     */
    public synchronized void setFlags(byte flags) {
        // Any byte is accepted without checks.
        this.flags = flags;
    }


    /**
     * Retrieves the payload length.
     *
     * @return payload length
     */
    public synchronized int getPayloadLength() {
        // The length stays 0 until it is set.
        return this.payloadLength;
    }

    /**
     * Sets the payload length.
     *
     * @param payloadLength new payload length
     * @throws IllegalArgumentException if payloadLength can't be represented
     *                                  in 3 bytes (value stored cannot be
     *                                  negative and a 3-bytes of ones will
     *                                  fit in signed int)
     */
    public synchronized void setPayloadLength(int payloadLength)
            throws IllegalArgumentException {
        // The length must fit the 24-bit field, 0 to 0xFFFFFF (16,777,215). Negative values would
        // spill into the flag byte when the length is ORed in during write.
        if (payloadLength < 0) {
            throw new IllegalArgumentException("invalid payload length: "
                                               + payloadLength + " < 0");
        }
        if (payloadLength > 0x0FFFFFF) {
            throw new IllegalArgumentException("invalid payload length: "
                                               + payloadLength
                                               + " > " + 0x0FFFFFF);
        }
        // Callers such as DataFrame.write set this before writing the header, so the length
        // matches the payload that follows.
        this.payloadLength = payloadLength;
    }

    /**
     * Returns true when this instance is a ControlFrameHeader object.
     *
     * @return true if the frame is a control frame header, false otherwise
     */
    public abstract boolean isControlFrameHeader();

    /**
     * Returns true when this instance is a DataFrameHeader object.
     *
     * @return True if the frame is a data frame header, false otherwise
     */
    public abstract boolean isDataFrameHeader();

    /**
     * Serializes the header portion of the frame onto an OutputStream.
     *
     * @param os OutputStream to write to
     * @return number of bytes written (will always be 8)
     * @throws IOException if there's a problem writing
     */
    public abstract int write(OutputStream os) throws IOException;

    /** {@inheritDoc} */
    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = 1;
        // Flags are added as a signed byte, so 0x80 contributes -128. The hash still agrees with
        // equals, which compares the same two fields.
        result =  prime * result + this.flags;
        result =  prime * result + this.payloadLength;
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object rhs) {
        // first check for the identity of this object and the other
        //  object. if they both point to the same location in ram, then
        //  they must be the exact same object, return true.
        if (this == rhs) {
            return true;
        }
        // null references are never equal to anything else, return false
        //  if this is the case.
        if (rhs == null) {
            return false;
        }
        // if these two objects have different classes, they're not equal.
        //  return false.
        if (getClass() != rhs.getClass()) {
            return false;
        }
        // now compare the fields, locking both objects in a fixed order.
        java.lang.Object lhs1 = this, lhs2 = rhs;

        // Identity-hash order gives both threads of a crossed comparison the same lock order, so
        // neither waits on the other forever.
        if (System.identityHashCode(rhs) < System.identityHashCode(this)) {
            lhs1 = rhs;
            lhs2 = this;
        }

        synchronized (lhs1) {
            synchronized (lhs2) {
                // The cast is safe because the classes were matched above. Both locks are held so
                // neither object's flags or length change mid-comparison.
                FrameHeader other = (FrameHeader) rhs;
                if (this.flags != other.flags) {
                    return false;
                }
                if (this.payloadLength != other.payloadLength) {
                    return false;
                }
            }
        }
        // if we've made it all the way through those checks, then
        //  these two objects are identical. return true.
        return true;
    }
}
