package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.GoAwayException;
import com.amazon.spdy.core.session.SessionStatusCode;
import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.InputStreams;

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
// |X|                  Last-good-stream-ID                        |
// +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
// |                   Status code                                 |
// +-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
//
//                               GOAWAY control frame
//
// The last-good-stream ID represents the last stream that the sender might have taken some action
// on.
//

/**
 * Sent to tell the peer to stop creating streams on this session.
 * <p/>
 * Access to this class is synchronized on the frame itself; equals() locks both frames in a consistent order. The
 * IS2_INCONSISTENT_SYNC warning is therefore suppressed.
 *
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings(
    justification = "Synchronization is correct.",
    value = "IS2_INCONSISTENT_SYNC"
)
public class GoAwayFrame extends ControlFrame<GoAwayFrame.GoAwayFlag> {
    /*
     * A GoAwayFrame has a single four-byte last-good-stream-id, which represents the last stream that the sender took
     * some action on. A four-byte status code follows.
     */
    private static final int PAYLOAD_LENGTH = 8;

    /** The id of the last good stream processed (sent or received) on this session. **/
    private int lastGoodStreamId = 0;

    /** The reason for this frame. **/
    private SessionStatusCode statusCode = SessionStatusCode.OK;

    /**
     * Fields keep their defaults (status OK, stream ID 0) until readPayload or the setters change
     * them.
     */
    public GoAwayFrame(ControlFrameHeader header) {
        super(header);
    }

    /**
     * Create a new GoAwayFrame with "OK" status and 0 lastGoodStreamId.
     */
    public GoAwayFrame() {
        this(new ControlFrameHeader(ControlFrameType.GOAWAY));
        // The payload length is fixed at 8 here because write() sends the header as-is and never
        // recomputes it.
        this.getHeader().setPayloadLength(PAYLOAD_LENGTH);
    }

    /**
     * Create a new GoAwayFrame based on a GoAwayException from the endpoint. The frame is initially populated to match
     * the exception, but can be changed if necessary.
     * 
     * @param exception
     *        The GoAwayException to create a GoAwayFrame from.
     */
    public GoAwayFrame(GoAwayException exception) {
        // Only the status is copied from the exception; lastGoodStreamId stays 0 until set.
        this();
        this.setStatusCode(exception.getStatusCode());
    }

    /**
     * Set the lastGoodStreamId (during writes, or after reads); the caller is responsible for ensuring that it is
     * appropriate to send given the circumstances.
     * 
     * @param lastGoodStreamId
     *        the last good stream ID; must be >= 0
     * @throws IllegalArgumentException
     *         If lastGoodStreamID < 0
     */
    public synchronized void setLastGoodStreamId(int lastGoodStreamId) throws IllegalArgumentException {
        // Zero is accepted here, unlike HeadersFrame's stream ID. Only negative values are
        // rejected.
        if (lastGoodStreamId < 0) {
            throw new IllegalArgumentException("Illegal stream ID: " + lastGoodStreamId);
        }
        this.lastGoodStreamId = lastGoodStreamId;
    }

    /**
     * Get the lastGoodStreamId received for or sent with this frame.
     * 
     * @return the lastGoodStreamId
     */
    public synchronized int getLastGoodStreamId() {
        return lastGoodStreamId;
    }

    /**
     * Set the type of status to be sent or received.
     * 
     * @param statusCode
     *        The status to be sent or received. Must not be null.
     */
    public synchronized void setStatusCode(SessionStatusCode statusCode) throws IllegalArgumentException {
        if (statusCode == null) {
            throw new IllegalArgumentException("statusCode must not be null");
        }
        this.statusCode = statusCode;
    }

    /**
     * Get the status of this frame.
     * 
     * @return the status set for this frame
     */
    public synchronized SessionStatusCode getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean isCompressible() {
        return false;
    }

    @Override
    public synchronized void readPayload(CompressionContext context, InputStream in) throws IOException, MalformedFrameException {
        // Any length other than 8 is rejected before a single payload byte is consumed.
        if (this.getHeader().getPayloadLength() != PAYLOAD_LENGTH) {
            throw new MalformedFrameException("illegal payload length: " + this.getHeader().getPayloadLength());
        }
        // One 4-byte buffer is reused for both fields. getInt(0) is an absolute read, so the
        // position never needs resetting.
        byte[] intBytes = new byte[4];
        ByteBuffer intBuf = ByteBuffer.wrap(intBytes);
        int bytesRead = InputStreams.read(in, intBytes);
        if (bytesRead != 4) {
            throw new MalformedFrameException("invalid stream ID; need 4 bytes, have " + bytesRead);
        }
        // ByteBuffer reads big-endian by default. A set high (X) bit yields a negative value,
        // which the setter turns into MalformedFrameException.
        int lastGoodStreamId = intBuf.getInt(0);
        try {
            this.setLastGoodStreamId(lastGoodStreamId);
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException("invalid last-good-stream ID: " + lastGoodStreamId, e);
        }
        bytesRead = InputStreams.read(in, intBytes);
        if (bytesRead != 4) {
            throw new MalformedFrameException("invalid status code; need 4 bytes, have " + bytesRead);
        }
        int statusCodeId = intBuf.getInt(0);
        try {
            // An IllegalArgumentException from the lookup, or a null result rejected by
            // setStatusCode, both surface as MalformedFrameException.
            this.setStatusCode(SessionStatusCode.lookupById(statusCodeId));
        } catch (IllegalArgumentException e) {
            throw new MalformedFrameException("invalid status code ID: " + statusCodeId, e);
        }
    }

    @Override
    public synchronized int write(CompressionContext context, OutputStream out) throws IOException {
        // The header must already carry length 8 (from the no-arg constructor or a read header) to
        // match the 8 bytes written below.
        int bytesWritten = this.getHeader().write(out);

        // Written big-endian by hand, e.g. 0x00000105 goes out as 00 00 01 05.
        out.write((lastGoodStreamId >> 24) & 0xFF);
        out.write((lastGoodStreamId >> 16) & 0xFF);
        out.write((lastGoodStreamId >> 8) & 0xFF);
        out.write(lastGoodStreamId & 0xFF);

        int statusCodeId = statusCode.getId();
        out.write((statusCodeId >> 24) & 0xFF);
        out.write((statusCodeId >> 16) & 0xFF);
        out.write((statusCodeId >> 8) & 0xFF);
        out.write(statusCodeId & 0xFF);

        // 8 is the two 4-byte fields; the header's own byte count comes from header.write.
        bytesWritten += 8;
        return bytesWritten;
    }

    @Override
    public synchronized String toString() {
        String retVal = ("lastGoodStreamId=" + this.getLastGoodStreamId());
        retVal += ("statusCode=" + this.getStatusCode());

        return "GoAwayFrame [" + retVal + "]";
    }

    @Override
    public synchronized String toAnonymizedString() {
        return this.toString();
    }

    @Override
    public synchronized int hashCode() {
        int result = super.hashCode();
        result = 31*result + lastGoodStreamId;
        result = 31*result + statusCode.hashCode();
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
        GoAwayFrame other = (GoAwayFrame) obj;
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
                if (lastGoodStreamId != other.lastGoodStreamId) {
                    return false;
                }
                if (statusCode != other.statusCode) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * GoAwayFrame has no flags.
     * 
     */
    public enum GoAwayFlag implements Flag {
        ;

        @Override
        public int getBitPosition() {
            return ordinal();
        }
    }
}
