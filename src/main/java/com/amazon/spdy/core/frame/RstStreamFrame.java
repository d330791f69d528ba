/*
 * Encodes a frame that resets one stream, carrying an 8-byte payload of a 4-byte stream ID
 * followed by a 4-byte status code ID, both big-endian. A frame is built either from a parsed
 * header and then filled by readPayload, or locally through the default constructor or from a
 * RstStreamException. readPayload checks the length and flags, then decodes each field through its
 * setter, so bad values become MalformedFrameException. write refuses a frame whose stream ID was
 * never set, and forces the header length to 8 before sending. The getters, setters and
 * serialization methods all share the instance lock.
 */
package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.RstStreamException;
import com.amazon.spdy.core.stream.StreamRelated;
import com.amazon.spdy.core.stream.StreamStatusCode;
import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.InputStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * SPDY RST_STREAM frames.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
justification = "Synchronization is correct.", value = "IS2_INCONSISTENT_SYNC")
public class RstStreamFrame extends ControlFrame<RstStreamFrame.RstStreamFlag> implements StreamRelated {
    private static final int PAYLOAD_LENGTH = 8; // 4 - stream id, 4 - status code

    /**
     * 0 means the ID has not been set; the setter never stores 0, so this value only lasts until
     * setStreamId succeeds, and write rejects it.
     */
    private int streamId = 0;
    /**
     * The default is non-null and setStatusCode refuses null, so statusCode is never null;
     * hashCode and write depend on that.
     */
    private StreamStatusCode statusCode = StreamStatusCode.PROTOCOL_ERROR;

    public RstStreamFrame(ControlFrameHeader header) {
        super(header);
    }

    public RstStreamFrame() {
        this(new ControlFrameHeader(ControlFrameType.RST_STREAM));

        getHeader().setPayloadLength(PAYLOAD_LENGTH);
    }

    /**
     * The exception's stream ID must be positive, otherwise setStreamId throws
     * IllegalArgumentException from this constructor.
     */
    public RstStreamFrame(RstStreamException e) {
        this();

        setStreamId(e.getStreamId());
        setStatusCode(e.getStatusCode());
    }

    @Override
    public synchronized void setStreamId(int streamId) throws IllegalArgumentException {
        // Stream IDs must be at least 1; a value read with its top bit set decodes as negative and
        // is refused here too.
        if (streamId <= 0) {
            throw new IllegalArgumentException("Illegal stream ID: " + streamId);
        }

        this.streamId = streamId;
    }

    @Override
    public synchronized int getStreamId() {
        return streamId;
    }

    public synchronized StreamStatusCode getStatusCode() {
        return statusCode;
    }

    public synchronized void setStatusCode(StreamStatusCode statusCode) throws IllegalArgumentException {
        if (statusCode == null) {
            throw new IllegalArgumentException("statusCode cannot be null");
        }

        this.statusCode = statusCode;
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

        // The length check comes first, so a frame with flags but the wrong length is reported for
        // its length.
        if (getHeader().getFlags() != 0) {
            // RST_STREAM has no flags
            throw new MalformedFrameException(
                    "RST_STREAM frames do not support flags," +
                    " but flags were set to decimal " + (int) getHeader().getFlags());
        }

        // Stream ID
        final byte[] buffer = new byte[4];
        final ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        int numRead = InputStreams.read(input, buffer);
        if (numRead != 4) {
            throw new MalformedFrameException("invalid stream ID; need 4 bytes, have " + numRead);
        }

        // Decoded big-endian; bytes 00 00 00 05 give stream 5.
        int streamId = byteBuffer.getInt(0);
        try {
            setStreamId(streamId);
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException("invalid stream ID: " + streamId, e);
        }

        // Status code
        numRead = InputStreams.read(input, buffer);
        // The same 4-byte buffer is reused, so the second read overwrites the stream ID bytes; the
        // ID is already held in a local variable.
        if (numRead != 4) {
            // From here on the stream ID is known and valid, so it is attached to the exception to
            // let the caller tie the error to that stream.
            throw new MalformedFrameException(streamId, "invalid status code ID; need 4 bytes, have " + numRead);
        }

        int statusCodeId = byteBuffer.getInt(0);
        try {
            // An IllegalArgumentException from either the lookup or setStatusCode's null check
            // becomes a MalformedFrameException tagged with the stream ID.
            setStatusCode(StreamStatusCode.lookupById(statusCodeId));
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException(streamId, "invalid status code ID: " + statusCodeId, e);
        }
    }

    @Override
    public synchronized int write(CompressionContext compressionContext, OutputStream output)
            throws IOException {

        // Only the default constructor path can leave the ID at 0, because every setter call
        // refuses it.
        if (getStreamId() == 0) {
            throw new IllegalStateException("invalid stream ID 0 in frame " + this);
        }

        // The payload is fully encoded before the header goes out, so the two fields are taken
        // under the lock and written as one array.
        byte[] data = new byte[PAYLOAD_LENGTH];
        ByteBuffer dataBuffer = ByteBuffer.wrap(data);

        // Data
        dataBuffer.putInt(getStreamId());
        dataBuffer.putInt(getStatusCode().getId());

        // Header
        getHeader().setPayloadLength(PAYLOAD_LENGTH);
        // Resetting the length to 8 first means a frame that was built from a parsed header still
        // sends the fixed payload length.
        int headerLength = getHeader().write(output);

        // Now actually write data
        output.write(data);

        return headerLength + PAYLOAD_LENGTH;
    }

    @Override
    public synchronized String toString() {
        String headerText = "header=" + getHeader();
        String streamIdText = ", streamId=" + getStreamId();
        String statusCodeText = ", statusCode=" + getStatusCode();

        return "RstStreamFrame [" + headerText + streamIdText + statusCodeText + "]";
    }

    @Override
    public synchronized String toAnonymizedString() {
        return toString();
    }

    /**
     * statusCode can be dereferenced safely here because it is never null; see the field.
     */
    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + statusCode.hashCode();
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
        final RstStreamFrame other;
        // The two locks are taken in identity-hash order, as in the other frame classes, so that
        // opposite comparisons cannot deadlock each other.
        if (System.identityHashCode(obj) < System.identityHashCode(this)) {
            other = (RstStreamFrame)obj;
            synchronized(other) {
                synchronized(this) {
                    if (statusCode != other.statusCode) {
                        return false;
                    }
                    if (streamId != other.streamId) {
                        return false;
                    }
                }
            }
        } else {
            other = (RstStreamFrame)obj;
            synchronized(this) {
                synchronized(other) {
                    if (statusCode != other.statusCode) {
                        return false;
                    }
                    if (streamId != other.streamId) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * RST_STREAM frames have no flags.
     */
    public enum RstStreamFlag implements Flag {
        /**
         * The empty enum leaves RST_STREAM frames with no flags, matching the zero-flags check in
         * readPayload.
         */
        ;

        @Override
        public int getBitPosition() {
            return ordinal();
        }
    }
}
