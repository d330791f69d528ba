package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.stream.StreamRelated;
import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.CompressionException;
import com.amazon.spdy.core.util.InputStreams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SPDY <code>SYN_STREAM</code> control frame.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "IS2_INCONSISTENT_SYNC",
        justification = "Synchronization is correct.")
public class SynStreamFrame extends ControlFrame<SynStreamFrame.SynStreamFlag> implements StreamRelated {
    private static final Logger log = LoggerFactory.getLogger(SynStreamFrame.class);
    /**
     * Final and shared with callers through getNameValueBlock; readPayload clears and refills it
     * in place.
     */
    private final NameValueHeaderBlock nameValueBlock = new NameValueHeaderBlock();
    /**
     * Zero means no stream ID has been set yet; write refuses to send a frame in that state.
     */
    private int streamId = 0;
    private int associatedToStreamId = 0;
    private byte priority = 3;

    /**
     * Constructor from an existing frame header.
     * <p>
     * Most developers should use the no-arg constructor.
     * @param header a control frame header
     */
    public SynStreamFrame(ControlFrameHeader header) {
        super(header);
    }

    /**
     * Basic empty constructor. By default, the stream ID and associated-to-stream ID are set to 0.
     */
    public SynStreamFrame() {
        this(new ControlFrameHeader(ControlFrameType.SYN_STREAM));
    }

    /**
     * Returns the {@linkplain NameValueHeaderBlock}.
     * @return the name-value block
     */
    public synchronized NameValueHeaderBlock getNameValueBlock() {
        return nameValueBlock;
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
     * Set the stream ID associated to the stream of this frame.
     * @param streamId the stream ID
     * @throws IllegalArgumentException if stream ID isn't zero or greater
     */
    public synchronized void setAssociatedToStreamId(int streamId) throws IllegalArgumentException {
        if (streamId < 0) {
            throw new IllegalArgumentException("Illegal associated stream ID: " + streamId);
        }
        this.associatedToStreamId = streamId;
    }

    /**
     * Returns the stream ID associated to the stream of this frame.
     * @return the stream ID
     */
    public synchronized int getAssociatedToStreamId() {
        return associatedToStreamId;
    }

    /**
     * Set the stream priority level for this frame. The legal range depends on the protocol version of the frame
     * header.
     * @param priority the stream priority for this frame
     * @throws IllegalArgumentException iff the passed priority is outside the range allowed by the protocol version
     */
    public synchronized void setPriority(byte priority) throws IllegalArgumentException {
        final SpdyConstants.SpdyVersion version = getHeader().getProtocolVersion();
        if (version == SpdyConstants.SpdyVersion.TWO) {
            if ((priority < SpdyConstants.getMinStreamPriority(version))
                    || (priority > SpdyConstants.getMaxStreamPriority(version))) {
                throw new IllegalArgumentException("Illegal priority: " + priority);
            }
        } else {
            // For versions other than TWO the bounds are used the other way round: the minimum
            // returned by SpdyConstants is the upper limit and the maximum is the lower limit.
            if ((priority > SpdyConstants.getMinStreamPriority(version))
                    || (priority < SpdyConstants.getMaxStreamPriority(version))) {
                throw new IllegalArgumentException("Illegal priority: " + priority);
            }
        }
        this.priority = priority;
    }

    /**
     * Returns the stream priority level for this frame.
     * @return the stream priority
     */
    public synchronized byte getPriority() {
        return priority;
    }

    /**
     * Please see docs for superclass!
     */
    @Override
    public synchronized void readPayload(CompressionContext ctx, InputStream inputStream) throws IOException,
            MalformedFrameException {
        // The payload holds 10 fixed bytes before the compressed name-value block: 4 for the
        // stream ID, 4 for the associated-to-stream ID, 1 for priority and 1 unused. A payload
        // length of 30 leaves a 20-byte compressed block.
        int compressedDataBlockLength = getHeader().getPayloadLength() - 10;
        // A negative result means the header claimed fewer than the 10 fixed bytes.
        if (compressedDataBlockLength < 0) {
            throw new MalformedFrameException(streamId, "corrupt payload length: value " + compressedDataBlockLength
                    + " is impossible.");
        }
        final byte[] data = new byte[10];
        final ByteBuffer buffer = ByteBuffer.wrap(data);
        int n = InputStreams.read(inputStream, data);
        // A short read of the fixed part is reported as a malformed frame, not an I/O error.
        if (n != data.length) {
            throw new MalformedFrameException("invalid frame; need " + data.length + " bytes, have " + n);
        }
        // Read as a signed int, so a value with the top bit set is negative and setStreamId
        // rejects it below.
        int theStreamId = buffer.getInt();
        try {
            // Setter failures become MalformedFrameException so the caller sees one error type for
            // bad wire data.
            setStreamId(theStreamId);
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException("invalid stream ID: " + theStreamId, e);
        }
        int associatedToStreamId = buffer.getInt();
        try {
            setAssociatedToStreamId(associatedToStreamId);
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException(theStreamId, "invalid associated-to-stream ID: " + associatedToStreamId,
                    e);
        }
        SpdyConstants.SpdyVersion version = getHeader().getProtocolVersion();
        if (version == SpdyConstants.SpdyVersion.TWO) {
            // The byte is sign-extended to int before the shift, so the mask is needed: 0xC0
            // shifts to a large int and masks down to 3.
            setPriority((byte) ((buffer.get() >>> 6) & 0x03));
        } else {
            // The priority is the top three bits: 0xE0 >>> 5, masked with 0x07, gives 7.
            setPriority((byte) ((buffer.get() >>> 5) & 0x07));
        }
        // This byte must be read even though it is discarded, so the stream is positioned at the
        // compressed block.
        byte unused = buffer.get();
        if (version == SpdyConstants.SpdyVersion.TWO && unused != 0) {
            throw new MalformedFrameException(theStreamId, "missing padding after priority");
        }
        try {
            // Cleared first so a reused frame does not keep headers from an earlier read.
            nameValueBlock.clear();
            // The remaining payload length is passed as the size of the compressed block.
            nameValueBlock.addAll(ctx.uncompressNameValueHeaderBlock(inputStream, compressedDataBlockLength), true);
        } catch (CompressionException e) {
            throw new MalformedFrameException(theStreamId, e.getMessage(), e);
        } catch (IOException e) {
            throw new MalformedFrameException(theStreamId, e.getMessage(), e);
        }
    }

    /**
     * Please see docs for superclass!
     */
    @Override
    public synchronized int write(CompressionContext ctx, OutputStream outputStream) throws CompressionException,
            IOException {
        // Zero is the default, unset stream ID. setStreamId never stores it, so this only fires
        // when no ID was set.
        if (getStreamId() == 0) {
            throw new IllegalStateException("invalid stream ID 0 in frame " + this);
        }
        byte[] uncompressedData = new byte[10];
        ByteBuffer uncompressedBuffer = ByteBuffer.wrap(uncompressedData);
        // Since this method is synchronized, we can use #getStreamId and #getAssociatedToStreamId confidently
        // instead of accessing fields directly.
        uncompressedBuffer.putInt(getStreamId());
        uncompressedBuffer.putInt(getAssociatedToStreamId());
        SpdyConstants.SpdyVersion version = getHeader().getProtocolVersion();
        if (version == SpdyConstants.SpdyVersion.TWO) {
            // priority occupies the two most significant bits in SPDY v2
            uncompressedBuffer.put((byte) (getPriority() << 6));
        } else {
            // priority occupies the three most significant bits in SPDY v3
            uncompressedBuffer.put((byte) (getPriority() << 5));
        }
        // the "unused" field
        uncompressedBuffer.put((byte) 0);
        // The block is compressed into a buffer first because the header, written before it, must
        // carry the final payload length.
        ByteArrayOutputStream compressionBuffer = new ByteArrayOutputStream();
        int compressedBlockLength = ctx.compressNameValueHeaderBlock(getNameValueBlock(), compressionBuffer);
        if (log.isDebugEnabled()) {
            log.debug("Compressed block length: " + compressedBlockLength);
        }
        // Example: a 20-byte compressed block gives a payload length of 30.
        getHeader().setPayloadLength(compressedBlockLength + uncompressedData.length);
        int n = getHeader().write(outputStream);
        outputStream.write(uncompressedData);
        outputStream.write(compressionBuffer.toByteArray());
        // Returns the total bytes written: header, the 10 fixed bytes, then the compressed block.
        return n + uncompressedData.length + compressedBlockLength;
    }

    /**
     * Includes the name-value block. toAnonymizedString below leaves it out.
     */
    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder("SynStreamFrame [");
        sb.append("header=").append(getHeader());
        sb.append(", streamId=").append(getStreamId());
        sb.append(", associatedToStreamId=").append(getAssociatedToStreamId());
        sb.append(", priority=").append(getPriority());
        sb.append(", nameValueBlock=").append(getNameValueBlock());
        sb.append(']');
        return sb.toString();
    }

    @Override
    public synchronized String toAnonymizedString() {
        StringBuilder sb = new StringBuilder("SynStreamFrame [");
        sb.append("header=").append(getHeader());
        sb.append(", streamId=").append(getStreamId());
        sb.append(", associatedToStreamId=").append(getAssociatedToStreamId());
        sb.append(", priority=").append(getPriority());
        sb.append(']');
        return sb.toString();
    }

    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + associatedToStreamId;
        result = prime * result + nameValueBlock.hashCode();
        result = prime * result + priority;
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
        SynStreamFrame other = (SynStreamFrame) obj;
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
                if (associatedToStreamId != other.associatedToStreamId) {
                    return false;
                }
                if (!nameValueBlock.equals(other.nameValueBlock)) {
                    return false;
                }
                if (this.priority != other.priority) {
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
    public enum SynStreamFlag implements Flag {
        /** Indicates that the sender of the frame will not transmit any more frames on this stream. */
        FIN,

        /** Indicates that this stream is unidirectional. */
        UNIDIRECTIONAL;

        /**
         * The bit position is the ordinal, so FIN is bit 0 and UNIDIRECTIONAL bit 1. Reordering
         * the constants changes the wire flags.
         */
        @Override
        public int getBitPosition() {
            return ordinal();
        }
    }
}
