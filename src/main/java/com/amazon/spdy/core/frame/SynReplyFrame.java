/*
 * Models a SPDY SYN_REPLY control frame that carries a stream ID and a compressed name-value
 * header block. readPayload reads a fixed uncompressed prefix (the stream ID, plus two zero bytes
 * in version TWO) and passes the remaining payload bytes to the compression context to be
 * decompressed into the block. write does the reverse: it compresses the block first, so the
 * header's payload length is known before anything is sent. The stream ID must be positive before
 * write is called, and methods synchronize on the frame, with equals locking both frames.
 */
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

/**
 * The fields are only accessed under a frame monitor, either through synchronized methods or
 * through the explicit locks taken in equals.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "Synchronization is correct.", value = "IS2_INCONSISTENT_SYNC")
public class SynReplyFrame
        extends ControlFrame<SynReplyFrame.SynReplyFlag>
        implements StreamRelated {
    /**
     * Only bit position 0, FIN, is defined for this frame.
     */
    public static enum SynReplyFlag
            implements Flag {

        FIN,
        ; // CHECKSTYLE:IGNORE

        @Override
        public int getBitPosition() {
            return ordinal();
        }

    }

    /**
     * This single instance is handed out mutable by getNameValueBlock, and readPayload clears and
     * refills it in place.
     */
    private final NameValueHeaderBlock nameValueBlock = new NameValueHeaderBlock();
    /**
     * 0 means unset: setStreamId refuses it, and write refuses to send a frame that still holds
     * it.
     */
    private int streamId = 0;

    /**
     * Construct with given header.
     * 
     * @param header the header
     */
    public SynReplyFrame(final ControlFrameHeader header) {
        super(header);
    }

    /**
     * Construct with a default SYN_REPLY header.
     */
    public SynReplyFrame() {
        this(new ControlFrameHeader(ControlFrameType.SYN_REPLY));
    }

    /**
     * @return name-value header block nonnull, mutable
     */
    public synchronized NameValueHeaderBlock getNameValueBlock() {
        return nameValueBlock;
    }

    /**
     * @param streamId id
     * @throws IllegalArgumentException on zero or negative
     */
    @Override
    public synchronized void setStreamId(final int streamId)
            throws IllegalArgumentException {
        // Because readPayload reads the ID as a signed int, a wire value with its top bit set
        // arrives negative and is rejected here along with zero.
        if (streamId <= 0) {
            throw new IllegalArgumentException("Illegal stream ID: " + streamId);
        }

        this.streamId = streamId;
    }

    /**
     * @return stream id
     */
    @Override
    public synchronized int getStreamId() {
        return streamId;
    }

    @Override
    public synchronized void readPayload(final CompressionContext compressionContext,
                            final InputStream in)
            throws IOException, MalformedFrameException {
        int uncompressedBlockLength;
        SpdyConstants.SpdyVersion version = getHeader().getProtocolVersion();
        if (version == SpdyConstants.SpdyVersion.TWO) {
            // The version TWO prefix is a 4-byte stream ID plus 2 unused bytes; later versions
            // carry only the 4-byte ID.
            uncompressedBlockLength = 6;
        }
        else {
            uncompressedBlockLength = 4;
        }

        byte[] buffer = new byte[uncompressedBlockLength];
        ByteBuffer bbuffer = ByteBuffer.wrap(buffer);
        int read = InputStreams.read(in, buffer);
        if (read != buffer.length) {
            throw new MalformedFrameException("invalid stream ID; need " + buffer.length + " bytes, have " + read);
        }

        // Reads the first four bytes big-endian; in version TWO this leaves the position at 4 for
        // the unused-space check.
        int streamId = bbuffer.getInt();
        try {
            // The IllegalArgumentException from setStreamId is rethrown as a
            // MalformedFrameException, the parse error readPayload declares.
            setStreamId(streamId);
        }
        catch (IllegalArgumentException e) {
            throw new MalformedFrameException("invalid stream ID: " + streamId, e);
        }
        if (version == SpdyConstants.SpdyVersion.TWO) {
            // Skip unused space
            if (bbuffer.getShort() != 0) {
                // The frame is rejected if either unused byte is nonzero.
                throw new MalformedFrameException("expected 16 bits of unused space");
            }
        }
        
        // Whatever follows the prefix is the compressed block, so a payload length of 50 in
        // version TWO leaves 44 bytes; a payload shorter than the prefix gives a negative length
        // and is rejected.
        int compressedDataBlockLength = getHeader().getPayloadLength() - uncompressedBlockLength;
        if (compressedDataBlockLength < 0) {
            throw new MalformedFrameException(streamId, "corrupt payload length: value " + compressedDataBlockLength + " is impossible.");
        }

        try {
            // Clearing before addAll leaves the block holding only this frame's headers; the
            // stream ID is already set at this point even if decompression then fails.
            nameValueBlock.clear();
            nameValueBlock.addAll(compressionContext.uncompressNameValueHeaderBlock(in, compressedDataBlockLength),
                    true);
        }
        catch (CompressionException e) {
            // Compression and I/O failures during decompression are both reported as a
            // MalformedFrameException tagged with the stream ID.
            throw new MalformedFrameException(streamId, e.getMessage(), e);
        }
        catch (IOException e) {
            throw new MalformedFrameException(streamId, e.getMessage(), e);
        }
    }

    @Override
    public synchronized int write(final CompressionContext compressionContext,
                     final OutputStream out)
            throws CompressionException, IOException {
        // A frame whose ID was never set is refused before any byte reaches out.
        if (getStreamId() == 0)
        {
            throw new IllegalStateException("invalid stream ID 0 in frame " + this);
        }
        
        SpdyConstants.SpdyVersion version = getHeader().getProtocolVersion();
        int uncompressedBlockLength;
        if (version == SpdyConstants.SpdyVersion.TWO) {
            uncompressedBlockLength = 6;
        }
        else {
            uncompressedBlockLength = 4;
        }
        byte[] rawUncompressedBuffer = new byte[uncompressedBlockLength];
        ByteBuffer uncompressedBuffer = ByteBuffer.wrap(rawUncompressedBuffer);
        // putInt writes big-endian, matching the getInt in readPayload.
        uncompressedBuffer.putInt(getStreamId());
        if (version == SpdyConstants.SpdyVersion.TWO) {
            uncompressedBuffer.putShort((short) 0); // Unused space
        }

        ByteArrayOutputStream compressionBuffer = new ByteArrayOutputStream();
        // Compressing into a memory buffer first gives its size before the header, which carries
        // the payload length, is written.
        compressionContext.compressNameValueHeaderBlock(getNameValueBlock(), compressionBuffer);
        int compressedBlockLength = compressionBuffer.size();

        // For example, 40 compressed bytes in version 3 or later give a payload length of 44.
        getHeader().setPayloadLength(compressedBlockLength + uncompressedBlockLength);
        int headerLength = getHeader().write(out);
        out.write(rawUncompressedBuffer);
        out.write(compressionBuffer.toByteArray());
        // Returns the total bytes sent: the header, the uncompressed prefix and the compressed
        // block.
        return headerLength + uncompressedBlockLength + compressedBlockLength;
    }

    @Override
    public synchronized String toString() {
        StringBuilder retval = new StringBuilder();

        String headerInfo = "header=" + getHeader();
        String idInfo = ", streamId=" + getStreamId();
        String bodyInfo = ", nameValueBlock=" + getNameValueBlock();

        retval.append("SynReplyFrame [")
                .append(headerInfo)
                .append(idInfo)
                .append(bodyInfo)
                .append("]");
        
        return retval.toString();
    }

    @Override
    public synchronized String toAnonymizedString() {
        // Leaves out the name-value block and keeps only the header and stream ID.
        StringBuilder retval = new StringBuilder();

        String headerInfo = "header=" + getHeader();
        String idInfo = ", streamId=" + getStreamId();

        retval.append("SynReplyFrame [")
                .append(headerInfo)
                .append(idInfo)
                .append("]");
        
        return retval.toString();
    }
    
    @Override
    public synchronized int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + nameValueBlock.hashCode();
        result = prime * result + streamId;
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        }
        else if (!super.equals(obj)) {
            result = false;
        }
        else if (getClass() != obj.getClass()) {
            result = false;
        }
        else {
            // lock in identity hash code order to enforce a global lock ordering
            {
                Object firstLock;
                Object secondLock;
                // Taking both monitors in one consistent order keeps threads running a.equals(b)
                // and b.equals(a) concurrently from each holding one lock while waiting on the
                // other.
                if (System.identityHashCode(obj) < System.identityHashCode(this)) {
                    firstLock = obj;
                    secondLock = this;
                }
                else {
                    firstLock = this;
                    secondLock = obj;
                }
                synchronized (firstLock) {
                    synchronized (secondLock) {
                        SynReplyFrame other = (SynReplyFrame) obj;
                        // Frames are equal only when both the name-value block and the stream ID
                        // match.
                        if (nameValueBlock.equals(other.nameValueBlock)) {
                            if (streamId != other.streamId) {
                                result = false;
                            }
                            else {
                                result = true;
                            }
                        }
                        else {
                            result = false;
                        }
                    }
                }
            }
        }

        return result;
    }

}
