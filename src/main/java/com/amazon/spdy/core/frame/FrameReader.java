package com.amazon.spdy.core.frame;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.util.CompressionContext;
import com.amazon.spdy.core.util.InputStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads frame headers/data from a stream.
 *
 */
public class FrameReader {

    private static final Logger logger = LoggerFactory
        .getLogger(FrameReader.class);

    /**
     * Reads an 8-byte frame header from this stream and returns the frame header. Fails if fewer than 8 bytes are
     * available.
     * 
     * @param is
     *        the input stream to read from
     * @return the frame header
     * @throws IOException
     *         if the stream cannot be accessed
     * @throws MalformedFrameException
     *         if the bytes in the stream do not conform to expected frame header format
     */
    public static final FrameHeader readFrameHeader(InputStream is) throws IOException, MalformedFrameException {
        // The whole 8-byte header must already be buffered. A header that is only partly available
        // fails here instead of blocking until the rest arrives.
        int available = is.available();
        if (available < 8) {
            throw new MalformedFrameException("Need 8 bytes, have " + available);
        }
        byte[] headerBytes = new byte[8];
        // The returned count is checked so that a short read is rejected rather than parsed from
        // zero-filled bytes.
        int bytesRead = InputStreams.read(is, headerBytes);
        if (bytesRead != headerBytes.length) {
            throw new MalformedFrameException("Need 8 bytes, got " + bytesRead);
        }

        // check if this is a data frame header
        ByteBuffer buf = ByteBuffer.wrap(headerBytes);
        // The high bit of the first byte is the C bit: 0 marks a data frame, 1 a control frame.
        // The position is rewound so the data-frame stream ID is read starting from this same
        // byte.
        boolean isDataFrame = (buf.get() & 0x80) == 0;
        ((Buffer) buf).position(0);

        // streamID or the control frame type
        int streamId = -1;
        // These -1 / null values are placeholders. Each branch fills only the fields for its own
        // frame kind.
        short version = -1;
        int controlFrameTypeInt = -1;
        ControlFrameType controlFrameType = null;

        // read: C, version, type/streamID, flags, length
        if (isDataFrame) {
            // the stream ID of the data frame
            streamId = buf.getInt();
            // The C bit is 0 on this path, so the ID can never be negative here. In practice this
            // check rejects an ID of 0.
            if (streamId <= 0) {
                // stream IDs must be positive
                throw new MalformedFrameException("invalid stream ID: " + streamId + " <= 0");
            }
        } else {
            // control frame
            version = buf.getShort();
            // Clears the C bit from the version field, e.g. 0x8003 becomes 3.
            version &= 0x7fff;
            // getShort is signed, so type values of 0x8000 and above arrive here as negative ints.
            controlFrameTypeInt = buf.getShort();
            // A null result is not rejected until after the version check. An unsupported version
            // is therefore reported ahead of an unknown type.
            controlFrameType = ControlFrameType.lookupById(controlFrameTypeInt);
        }
        // 4 octets: flags = 1 octet, length = 3 octets
        int flagAndLength = buf.getInt();
        // The unsigned shift plus cast keeps only the top byte, e.g. 0x01000010 gives flags 0x01
        // and length 16.
        byte flags = (byte) (flagAndLength >>> 24);
        // The length is 24 bits, so it ranges from 0 to 16,777,215 and is never negative.
        int length = flagAndLength & 0xFFFFFF;

        // figure out which kind of frame header this actually is
        FrameHeader frameHeader;
        if (isDataFrame) {
            DataFrameHeader dfh = new DataFrameHeader();
            dfh.setStreamId(streamId);
            dfh.setFlags(flags);
            dfh.setPayloadLength(length);
            frameHeader = dfh;
        } else {
            // control frame
            SpdyConstants.SpdyVersion spdyVersion;
            try {
                spdyVersion = SpdyConstants.SpdyVersion.from(version);
            } catch (IllegalArgumentException e) {
                throw new MalformedFrameException("Unsupported protocol version: " + version);
            }
            if (controlFrameType == null) {
                throw new MalformedFrameException("unrecognized control frame id: " + controlFrameTypeInt);
            }
            ControlFrameHeader ch = new ControlFrameHeader(controlFrameType);
            ch.setProtocolVersion(spdyVersion);
            ch.setFlags(flags);
            ch.setPayloadLength(length);
            frameHeader = ch;
        }
        if (logger.isTraceEnabled()) {
            logger.trace("Read frame header: " + frameHeader);
        }
        return frameHeader;
    }

    /**
     * Reads the payload corresponding to the provided frame header from a stream and returns the resulting frame.
     * 
     * @param context
     *        the compression context to use when decompressing header blocks
     * @param header
     *        the frame header to parse the payload for
     * @param in
     *        the input stream to read from
     * @return the frame
     * @throws IOException
     *         if the frame could not be read
     * @throws MalformedFrameException
     *         if the bytes in the stream do not conform to expected frame format
     */
    public static Frame<?> readFramePayload(CompressionContext context, FrameHeader header, InputStream in) throws IOException, MalformedFrameException {
        Frame<?> frame;
        // The cast relies on isDataFrameHeader() agreeing with the concrete header class produced
        // by readFrameHeader.
        if (header.isDataFrameHeader()) {
            frame = readDataFramePayload(context, (DataFrameHeader) header, in);
        } else {
            frame = readControlFramePayload(context, (ControlFrameHeader) header, in);
        }

        if (logger.isTraceEnabled()) {
            logger.trace("Read frame: " + frame);
        }

        return frame;
    }

    /**
     * Reads payload from a stream and returns the resulting data frame.
     * 
     * @param context
     *        the compression context to use when decompressing header blocks
     * @param header
     *        the data frame header to parse the payload for
     * @param in
     *        the input stream to read from
     * @return the data frame
     * @throws IOException
     *         if the frame could not be read
     * @throws MalformedFrameException
     *         if the bytes in the stream do not conform to expected data frame format
     */
    protected final static DataFrame readDataFramePayload(CompressionContext context, DataFrameHeader header, InputStream in) throws IOException, MalformedFrameException {
        DataFrame dataFrame = new DataFrame(header);
        dataFrame.readPayload(context, in);
        return dataFrame;
    }

    /**
     * Reads payload from a stream and returns the resulting control frame.
     * 
     * @param context
     *        the compression context to use when decompressing header blocks
     * @param header
     *        the control frame header to parse the payload for
     * @param in
     *        the input stream to read from
     * @return the control frame
     * @throws IOException
     *         if the frame could not be read
     * @throws MalformedFrameException
     *         if the bytes in the stream do not conform to expected control frame format
     */
    protected final static ControlFrame<?> readControlFramePayload(CompressionContext context, ControlFrameHeader header, InputStream in) throws IOException, MalformedFrameException {
        ControlFrame<?> controlFrame;
        switch (header.getFrameType()) {
        case GOAWAY:
            controlFrame = new GoAwayFrame(header);
            break;
        case PING:
            controlFrame = new PingFrame(header);
            break;
        // A NOOP header with any version other than TWO is rejected before a frame is built.
        case NOOP:
            // NOOP frames only exist in SPDY/2
            if (header.getProtocolVersion() != SpdyConstants.SpdyVersion.TWO) {
                throw new MalformedFrameException("Unsupported control frame type: " + header.getFrameType());
            }
            controlFrame = new NoOpFrame(header);
            break;
        case RST_STREAM:
            controlFrame = new RstStreamFrame(header);
            break;
        case SETTINGS:
            controlFrame = new SettingsFrame(header);
            break;
        case SYN_REPLY:
            controlFrame = new SynReplyFrame(header);
            break;
        case SYN_STREAM:
            controlFrame = new SynStreamFrame(header);
            break;
        case WINDOW_UPDATE:
            controlFrame = new WindowUpdateFrame(header);
            break;
        case HEADERS:
            controlFrame = new HeadersFrame(header);
            break;
        default:
            // Covers types that lookupById recognises but this reader does not build frames for.
            throw new MalformedFrameException("Unsupported control frame type: " + header.getFrameType());
        }
        // Each frame reads its own payload from the stream, sized by the payload length in its
        // header.
        controlFrame.readPayload(context, in);
        return controlFrame;
    }

}
