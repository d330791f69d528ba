/*
 * Carries a block of stream data together with its DataFrameHeader, whose stream ID, flags and
 * payload length it reads and updates. readPayload takes exactly the header's payload length from
 * the input and, when the COMPRESS flag is set, decompresses it through the CompressionContext
 * before storing it. write runs the reverse: it compresses when that flag is set, then sets the
 * header length to the bytes actually sent before writing header and body. Methods touching this
 * state synchronize on the frame, so data and header stay consistent across threads.
 */
package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.stream.StreamRelated;
import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.CompressionException;
import com.amazon.spdy.core.util.InputStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Subclass for Frames that contain data.
 *
 * @see Frame
 * @see ControlFrame
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
    justification = "Synchronization is correct.",
    value = "IS2_INCONSISTENT_SYNC")
public class DataFrame extends Frame<DataFrame.DataFrameFlag> implements StreamRelated {
    /** Enumeration of valid DataFrame flags. */
    public static enum DataFrameFlag implements Flag {
        /** Indicates this is the last frame of the stream. */
        FIN,
        /** Indicates the data block should be compressed. */
        COMPRESS;

        /**
         * The enum ordinal is the wire bit, so FIN maps to 0x01 and COMPRESS to 0x02; reordering
         * the constants changes the encoding.
         */
        @Override
        public int getBitPosition() {
            return this.ordinal();
        }
    }

    /** Empty data block used until data is set. */
    private static final byte[] EMPTY_DATA = new byte[0];

    /** Data payload of the frame. */
    private byte[] data = EMPTY_DATA;

    /**
     * DataFrame constructor. Available for use by subclasses that
     * require specialized subclasses of DataFrameHeader.
     * @param header the header for this frame
     *
     * The header cannot be changed after this instance is created.
     */
    public DataFrame(DataFrameHeader header) {
        super(header);
    }

    /** Creates a default DataFrameHeader implementation for this object to use. */
    public DataFrame() {
        this(new DataFrameHeader());
    }

    /**
     * Returns the stored array itself, so any changes made by the caller alter the frame's
     * payload.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
        justification = "Intentional.",
        value = "EI_EXPOSE_REP")
    public synchronized byte[] getData() {
        return data;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(
        justification = "Intentional.",
        value = "EI_EXPOSE_REP2")
    public synchronized void setData(byte[] data) {
        // Null is refused so that write, toString and hashCode can use data.length without checks.
        if (data == null) {
            throw new IllegalArgumentException("cannot set data to null!");
        }
        this.data = data;
    }

    @Override
    public synchronized void readPayload(CompressionContext context, InputStream is)
            throws IOException, MalformedFrameException {
        // The header must already have been parsed from the input, since its payload length sizes
        // the buffer.
        int dataLength = getHeader().getPayloadLength();
        byte[] rawData = new byte[dataLength];
        int bytesRead = InputStreams.read(is, rawData);
        // If fewer bytes arrive than the header announced, this is reported as a malformed frame
        // rather than storing a partly filled payload.
        if (bytesRead != dataLength) {
            throw new MalformedFrameException("expected " + dataLength
                                              + " bytes, got " + bytesRead);
        }
        if (!isFlagSet(DataFrameFlag.COMPRESS)) {
            this.setData(rawData);
        } else {
            try {
                byte[] uncompressedData = context.uncompressDataBlock(
                                                  new ByteArrayInputStream(rawData,
                                                          0, dataLength),
                                                  dataLength);
                this.setData(uncompressedData);
            } catch (CompressionException ce) {
                // Decompression failures are wrapped with this frame's stream ID, so the caller
                // can tell which stream sent the bad data.
                throw new MalformedFrameException(getStreamId(),
                                                  ce.getMessage(), ce);
            } catch (IOException ioe) {
                throw new MalformedFrameException(getStreamId(),
                                                  ioe.getMessage(), ioe);
            }
        }
    }

    @Override
    public synchronized int write(CompressionContext context, OutputStream os)
            throws CompressionException, IOException {
        byte[] bytes;
        if (isFlagSet(DataFrameFlag.COMPRESS)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The compressed bytes, not the original data, become the payload, so the header
            // length set below describes what goes on the wire.
            context.compressDataBlock(this.data, stream);
            bytes =  stream.toByteArray();
        } else {
            bytes = this.data;
        }
        // This must run before the header is written. setPayloadLength throws
        // IllegalArgumentException above 0xFFFFFF bytes, before anything is sent. For 100
        // uncompressed bytes, the header says 100 and the method returns 108.
        getHeader().setPayloadLength(bytes.length);
        int headerLength = getHeader().write(os);
        os.write(bytes);
        return bytes.length + headerLength;
    }

    @Override
    public synchronized String toString() {
        String header = "header=" + getHeader();
        // Only the data length is shown, never the bytes themselves.
        String dataLength = ", dataLength=" + this.data.length;
        return "DataFrame [" + header + dataLength + "]";
    }

    @Override
    public synchronized String toAnonymizedString() {
        // TODO: Real anonymization
        return toString();
    }


    @Override
    public synchronized DataFrameHeader getHeader() {
        // The cast holds because both constructors pass a DataFrameHeader to the superclass.
        return (DataFrameHeader) super.getHeader();
    }

    @Override
    public synchronized int getStreamId() {
        return this.getHeader().getStreamId();
    }

    @Override
    public synchronized void setStreamId(int streamId) {
        // The header rejects IDs of zero or below with IllegalArgumentException.
        this.getHeader().setStreamId(streamId);
    }

    @Override
    public synchronized int hashCode() {
        int result = super.hashCode();
        // Hashes the array contents, consistent with the Arrays.equals check in equals.
        result = result * 31 + Arrays.hashCode(this.data);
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

        // Locks are taken in identity-hash order, so concurrent comparisons of the same two frames
        // in opposite directions acquire them in the same order.
        if (System.identityHashCode(rhs) < System.identityHashCode(this)) {
            lhs1 = rhs;
            lhs2 = this;
        }

        synchronized (lhs1) {
            synchronized (lhs2) {
                DataFrame other = (DataFrame) rhs;
                if (!Arrays.equals(this.data, other.data)) {
                    return false;
                }
            }
        }
        return true;
    }
}
