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

//
// 0                   1                   2                   3
// 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
// +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
// |C| Version           | Type                                    |
// +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
// | Flags           |                Length                        |
// +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
// |X|                        Stream-ID                            |
// +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
// | Unused (SPDY/2 only)          |                               |
// +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+                               |
// /                compressed name/value header block             /
// +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//
//                           HEADERS control frame
//
/**
 * Carries an additional name/value header block for an existing stream.
 * <p/>
 * Access to this class is synchronized on the frame itself; equals() locks both frames in a consistent order. The
 * IS2_INCONSISTENT_SYNC warning is therefore suppressed.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
    justification = "Synchronization is correct.",
    value = "IS2_INCONSISTENT_SYNC"
)
public class HeadersFrame extends ControlFrame<HeadersFrame.HeadersFlag>
        implements StreamRelated {
    /** The ID of the stream this frame corresponds to; 0 until set. **/
    private int streamId;

    /** The name/value block sent in this frame. **/
    private final NameValueHeaderBlock nameValueBlock;

    /**
     * Create a new HeadersFrame based on an existing header.
     * 
     * @param header
     *        the Frame header describing this frame (either read off the network or created directly).
     */
    public HeadersFrame(ControlFrameHeader header) {
        // Each frame owns its block. Because the field is final, readPayload empties and refills
        // it rather than replacing it.
        super(header);
        this.nameValueBlock = new NameValueHeaderBlock();
    }

    /**
     * Create a new empty HeadersFrame.
     */
    public HeadersFrame() {
        // The payload length is left unset here; write() computes it from the compressed block.
        this(new ControlFrameHeader(ControlFrameType.HEADERS));
    }

    /**
     * Set the streamId of received or sent frames (for read(), or after write()); writing is refused while it is 0.
     * 
     * @param streamId
     *        Must be > 0
     * @throws IllegalArgumentException
     *         If streamId <= 0
     */
    @Override
    public synchronized void setStreamId(int streamId) throws IllegalArgumentException {
        // Zero is rejected because 0 marks "not yet set", and write() refuses to send a frame in
        // that state.
        if (streamId <= 0) {
            throw new IllegalArgumentException("Illegal stream ID: " + streamId);
        }
        this.streamId = streamId;
    }

    /**
     * Get the streamId.
     * 
     * @return the streamId set for this frame, or 0
     */
    @Override
    public synchronized int getStreamId() {
        return streamId;
    }

    /**
     * Get the local, modifiable NameValueHeaderBlock holding the name=>value(s) map associated with this frame.
     * 
     * @return the reference to the nameValueBlock
     */
    public synchronized NameValueHeaderBlock getNameValueBlock() {
        // The live block is returned, not a copy. Changes made through it are what the next
        // write() sends.
        return nameValueBlock;
    }

    @Override
    public synchronized void readPayload(CompressionContext context, InputStream in) throws IOException, MalformedFrameException {
        SpdyConstants.SpdyVersion version = this.getHeader().getProtocolVersion();
        /*
         * Section should now be: (SPDYv2) [32-bit stream id][16 bits unused][compressed name/value pairs...] or
         * (SPDYv3) [32-bit stream id][compressed name/value pairs...]
         */
        int uncompressedBlockLength = version == SpdyConstants.SpdyVersion.TWO ? 6 : 4;
        byte[] metadataBuf = new byte[uncompressedBlockLength];
        ByteBuffer metadataBuffer = ByteBuffer.wrap(metadataBuf);
        int bytesRead = InputStreams.read(in, metadataBuf);
        if (bytesRead != uncompressedBlockLength) {
            throw new MalformedFrameException("invalid frame; need " + uncompressedBlockLength + " bytes, have " + bytesRead);
        }

        // A set high (X) bit yields a negative value, which setStreamId rejects.
        int streamId = metadataBuffer.getInt();
        try {
            this.setStreamId(streamId);
        } catch(IllegalArgumentException e) {
            throw new MalformedFrameException("invalid stream ID: " + streamId, e);
        }

        if (version == SpdyConstants.SpdyVersion.TWO) {
            short headersNum = metadataBuffer.getShort();
            // SPDY/2's unused 16 bits must be zero; anything else is treated as malformed.
            if (headersNum != 0) {
                throw new MalformedFrameException("expected 16 bits of unused space");
            }
        }

        // The rest of the payload is compressed, e.g. payload length 20 on SPDY/3 leaves 16 bytes.
        // This check runs after the prefix has already been consumed.
        int compressedDataBlockLength = this.getHeader().getPayloadLength() -
                uncompressedBlockLength;
        // A payload shorter than the prefix gives a negative value, which is rejected here.
        if (compressedDataBlockLength < 0) {
            throw new MalformedFrameException(streamId,  "corrupt payload length: value " + compressedDataBlockLength + " is impossible.");
        }

        /*
         * Section should now be: [compressed name/value pairs...]
         */
        try {
            // Clearing first stops a re-read from merging with old entries. If decompression
            // fails, the block is left empty.
            nameValueBlock.clear();
            nameValueBlock.addAll(context.uncompressNameValueHeaderBlock(in, compressedDataBlockLength), true);
        } catch (CompressionException e) {
            // Errors carry the stream ID so the failure can be tied to this stream.
            throw new MalformedFrameException(streamId,  e.getMessage(), e);
        } catch (IOException e) {
            throw new MalformedFrameException(streamId,  e.getMessage(), e);
        }
    }

    @Override
    public synchronized int write(CompressionContext context, OutputStream out) throws CompressionException, IOException {
        // A stream ID of 0 means it was never set; such a frame is refused rather than written.
        if (this.getStreamId() == 0) {
            throw new IllegalStateException("invalid stream ID 0 in frame " + this);
        }

        // The block is compressed into a buffer first because its size must go into the header,
        // which is written before it.
        ByteArrayOutputStream compressedNameValuePairs = new ByteArrayOutputStream();
        context.compressNameValueHeaderBlock(this.getNameValueBlock(), compressedNameValuePairs);
        int compressedBlockLength = compressedNameValuePairs.size();

        SpdyConstants.SpdyVersion version = this.getHeader().getProtocolVersion();
        int uncompressedBlockLength = version == SpdyConstants.SpdyVersion.TWO ? 6 : 4;
        // The length is recomputed on every write, e.g. SPDY/3 with 50 compressed bytes gives 4 +
        // 50 = 54.
        this.getHeader().setPayloadLength(uncompressedBlockLength + compressedBlockLength);
        int bytesWritten = this.getHeader().write(out);

        /*
         * Section should now be: [32-bit stream id][if v2: 16 bits of 0][compressed name/value pairs...]
         */
        byte[] metadataBuf = new byte[uncompressedBlockLength];
        ByteBuffer metadataBuffer = ByteBuffer.wrap(metadataBuf);
        metadataBuffer.putInt(this.getStreamId());
        if (version == SpdyConstants.SpdyVersion.TWO) {
            metadataBuffer.putShort((short) 0); // unused
        }
        out.write(metadataBuf);
        out.write(compressedNameValuePairs.toByteArray());

        // The return value is the total bytes sent: header, prefix and compressed block.
        bytesWritten += metadataBuf.length + compressedBlockLength;

        return bytesWritten;
    }

    @Override
    public synchronized String toString() {
        String retVal;
        retVal = "header=" + this.getHeader();
        retVal += (", streamId=" + this.getStreamId());
        retVal += (", nameValueBlock=" + this.getNameValueBlock());
        return "HeadersFrame [" + retVal + "]";
    }

    @Override
    public synchronized String toAnonymizedString() {
        // Unlike toString(), this omits the name/value block and prints only header and stream ID.
        String retVal;
        retVal = "header=" + this.getHeader();
        retVal += (", streamId=" + this.getStreamId());
        return "HeadersFrame [" + retVal + "]";
    }

    @Override
    public synchronized int hashCode() {
        int result = super.hashCode();
        result = 31 * result + nameValueBlock.hashCode();
        result = 31 * result + streamId;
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

        /*
         * Lock both frames in an order based on their identity hash codes, so that two threads comparing the same
         * pair of frames do not deadlock.
         */
        HeadersFrame other = (HeadersFrame) obj;
        Object thisLock;
        Object otherLock;
        // Both threads take the two locks in the same identity-hash order, so comparing a pair in
        // either direction does not deadlock.
        if (System.identityHashCode(obj) < System.identityHashCode(this)) {
            otherLock = this;
            thisLock = obj;
        } else {
            otherLock = obj;
            thisLock = this;
        }
        synchronized (thisLock) {
            synchronized (otherLock) {
                if (!nameValueBlock.equals(other.nameValueBlock)) {
                    return false;
                }
                if (streamId != other.streamId) {
                    return false;
                }
            }
        }

        return true;
    }

    /** Headers control frame flags. **/
    public enum HeadersFlag implements Flag {
        /** Marks this frame as the final frame (sender is in "closed" state). **/
        FIN,

        /** Requests a reset to the header compression state. **/
        RESET_COMPRESSION;

        @Override
        public int getBitPosition() {
            return ordinal();
        }
    }
}
