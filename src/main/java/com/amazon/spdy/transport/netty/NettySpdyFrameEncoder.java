/*
 * Serializes SPDY frame objects into a growable channel buffer on the way downstream and passes
 * any other message through as is. Data frames use the compression context of their own stream,
 * looked up by stream id in the session context. All other frames use the session-wide context.
 * Compressible frames are handled under one lock around the whole downstream step, so this encoder
 * never encodes two of them at once.
 */
package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.Frame;
import com.amazon.spdy.core.session.SessionContext;
import com.amazon.spdy.core.stream.StreamContext;
import com.amazon.spdy.core.util.CompressionContext;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Encodes SPDY frames into Netty channel buffers.
 */
public class NettySpdyFrameEncoder extends OneToOneEncoder {

    /**
     * Held only for compressible frames, and per encoder instance, so it orders only writes that
     * pass through this encoder.
     */
    private final Object writerLock = new Object();
    private final SessionContext context;

    /** @param context Session context */
    public NettySpdyFrameEncoder(SessionContext context) {
        this.context = context;
    }

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel,
                            Object msg) throws Exception {
        if (msg instanceof Frame) {
            // Convert the message to a ChannelBuffer
            ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
            ChannelBufferOutputStream outputStream = new ChannelBufferOutputStream(buf);
            Frame<?> frame = (Frame<?>)msg;
            CompressionContext compressionContext;
            if (frame instanceof DataFrame) {
                int streamId = ((DataFrame)frame).getStreamId();
                StreamContext streamContext = context.getStreamById(streamId);
                // A data frame for an unknown or removed stream fails with an exception instead of
                // being encoded.
                if (streamContext == null) {
                    throw new IllegalStateException("Tried to write a data frame for a nonexistent stream: " + frame);
                }
                compressionContext = streamContext.getCompressionContext();
            } else {
                compressionContext = context.getCompressionContext();
            }
            // This call runs inside handleDownstream, so for a compressible frame it executes
            // while writerLock is held.
            frame.write(compressionContext, outputStream);
            return buf;
        } else {
            // Not one of our messages, just pass it along
            return msg;
        }
    }

    // Compressible frames are written under a lock so the shared compression context is used by
    // one writer at a time.
    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent evt) throws Exception {
        if (evt instanceof MessageEvent) {
            Object message = ((MessageEvent)evt).getMessage();
            // Non-frame messages and uncompressible frames skip the lock and can be encoded
            // concurrently.
            if (message instanceof Frame && ((Frame)message).isCompressible()) {
                synchronized (writerLock) {
                    super.handleDownstream(ctx, evt);
                }
            } else {
                super.handleDownstream(ctx, evt);
            }
        } else {
            super.handleDownstream(ctx, evt);
        }
    }
}
