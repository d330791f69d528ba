package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
import com.amazon.spdy.core.frame.ControlFrameHeader;
import com.amazon.spdy.core.frame.DataFrameHeader;
import com.amazon.spdy.core.frame.FrameHeader;
import com.amazon.spdy.core.frame.FrameReader;
import com.amazon.spdy.core.frame.MalformedFrameException;
import com.amazon.spdy.core.session.SessionContext;
import com.amazon.spdy.core.stream.StreamContext;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes SPDY frames from Netty channel buffers.
 */
public class NettySpdyFrameDecoder extends FrameDecoder {

    /**
     * The largest frame we are currently willing to allow: 11 MB.
     */
    private static final int MAX_PAYLOAD_LENGTH = 11 * 1024 * 1024;

    private static final Logger logger = LoggerFactory.getLogger("NettySpdyFrameDecoder");

    /** Channel session context */
    private final SessionContext context;

    /** Frame currently being parsed. */
    private FrameHeader currentFrameHeader;

    /** @param context Session context */
    public NettySpdyFrameDecoder(SessionContext context) {
        this.context = context;
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel,
                            ChannelBuffer buf) throws Exception {
        // Wait until we have a full 8-byte header
        if (currentFrameHeader == null) {
            // A frame header is 8 bytes. The parsed header is kept across calls, so it is read
            // only once while the payload is still arriving.
            if (buf.readableBytes() < 8) {
                return null;
            }
            currentFrameHeader = FrameReader.readFrameHeader(new ChannelBufferInputStream(buf));
        }

        // Abort early if the frame length is too big
        if (currentFrameHeader.getPayloadLength() > MAX_PAYLOAD_LENGTH) {
            throw new MalformedFrameException("Frame payload length " + currentFrameHeader.getPayloadLength() +
                                              " exceeds the maximum allowed value " + MAX_PAYLOAD_LENGTH);
        }

        // Returning null leaves the bytes in place, and FrameDecoder calls again when more data
        // arrives.
        if (buf.readableBytes() < currentFrameHeader.getPayloadLength()) {
            // Wait until we have a full frame
            return null;
        }

        // Bind the SessionContext to a specific SPDY version based on the first control frame we
        // receive
        if (context.getSpdyVersion() == null) {
            // The first frame of a session must be a control frame, because only control frames
            // carry the version that binds the session.
            if (!(currentFrameHeader instanceof ControlFrameHeader)) {
                throw new IllegalStateException("Received non-control frame before any " +
                                                "control frame");
            }
            ControlFrameHeader controlFrameHeader = (ControlFrameHeader)currentFrameHeader;
            SpdyVersion frameVersion = controlFrameHeader.getProtocolVersion();
            boolean boundVersion = context.setSpdyVersion(frameVersion);
            if (boundVersion) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Bound SessionContext to SPDY version: " + frameVersion);
                }
            }
        }

        // Make sure the SPDY version for the frame matches the bound SPDY version
        if (currentFrameHeader instanceof ControlFrameHeader) {
            SpdyVersion frameVersion =
                    ((ControlFrameHeader)currentFrameHeader).getProtocolVersion();
            // Every control frame must match the bound version. Data frames carry no version and
            // are not checked.
            if (context.getSpdyVersion() != frameVersion) {
                throw new MalformedFrameException("Expected SPDY protocol version: " +
                                                  context.getSpdyVersion() +
                                                  ", got version: " + frameVersion);
            }
        }

        // The header is cleared even when a frame is dropped or the payload read throws, so the
        // next call starts a new header.
        try {
            // Data frames for streams without a stream context (e.g. reset streams) are skipped
            // and produce no frame.
            if (currentFrameHeader instanceof DataFrameHeader) {
                DataFrameHeader dataHeader = (DataFrameHeader)currentFrameHeader;
                StreamContext streamContext = context.getStreamById(dataHeader.getStreamId());
                if (streamContext == null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("Dropping DataFrame for stream " + dataHeader.getStreamId() +
                                     ": " + currentFrameHeader);
                    }
                    // Skip the rest of the frame
                    buf.skipBytes(currentFrameHeader.getPayloadLength());
                    return null;
                }
                // Data frames use their stream's compression context and control frames use the
                // session's, the same split the encoder uses.
                return FrameReader.readFramePayload(streamContext.getCompressionContext(),
                                                    currentFrameHeader,
                                                    new ChannelBufferInputStream(buf));
            } else {
                return FrameReader.readFramePayload(context.getCompressionContext(),
                                                    currentFrameHeader,
                                                    new ChannelBufferInputStream(buf));
            }
        } finally {
            currentFrameHeader = null;
        }
    }
}
