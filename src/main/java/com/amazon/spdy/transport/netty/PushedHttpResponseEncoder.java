/*
 * Converts outgoing HttpResponse and HttpChunk writes into SPDY frames. A response becomes a
 * HEADERS frame with version, status and valid headers, followed by a DATA frame when it has
 * inline content; each chunk becomes one DATA frame, flagged FIN when it is the last. The caller's
 * write future is attached to the final frame written for each message, so it tracks the write of
 * that final frame. Other events pass downstream unchanged.
 */
package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.HeadersFrame;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;

import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * Encodes pushed response messages as spdy frames
 */
@ChannelHandler.Sharable
public class PushedHttpResponseEncoder implements ChannelDownstreamHandler {

    private final SpdyConstants.SpdyVersion spdyVersion;

    /**
     * Create a new pushed stream encoder
     *
     * @param spdyVersion the version of SPDY to use
     */
    public PushedHttpResponseEncoder(SpdyConstants.SpdyVersion spdyVersion) {
        this.spdyVersion = spdyVersion;
    }

    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent event) throws Exception {
        if (event instanceof MessageEvent) {
            Object message = ((MessageEvent) event).getMessage();
            if (message instanceof HttpResponse) {
                encode(ctx, event.getFuture(), (HttpResponse) message);
            } else if (message instanceof HttpChunk) {
                encode(ctx, event.getFuture(), (HttpChunk) message);
            } else {
                ctx.sendDownstream(event);
            }
        } else {
            ctx.sendDownstream(event);
        }

    }

    private void encode(ChannelHandlerContext ctx, ChannelFuture future, HttpResponse response) {
        HeadersFrame frame = new HeadersFrame();
        NameValueHeaderBlock headers = frame.getNameValueBlock();

        // Status is written with HttpResponseStatus.toString(), code and reason phrase together,
        // for example "200 OK".
        headers.setValue(SpdyConstants.getHttpVersionHeader(spdyVersion), response.getProtocolVersion().toString(), false);
        headers.setValue(SpdyConstants.getHttpStatusHeader(spdyVersion), response.getStatus().toString(), false);

        for (Map.Entry<String, String> header : response.getHeaders()) {
            // Headers failing the validity check are dropped without logging.
            if (!HttpLayeringUtils.isHeaderInvalid(header.getKey())) {
                headers.setValue(header.getKey(), header.getValue(), true);
            }
        }

        // With no inline content the HEADERS frame is the only frame: it takes the caller's future
        // and gets FIN unless chunks are still to come.
        if (response.getContent().capacity() == 0) {
            if (!response.isChunked()) {
                frame.setFlag(HeadersFrame.HeadersFlag.FIN);
            }

            Channels.write(ctx, future, frame);
        } else {
            // The HEADERS frame gets a fresh future so that the caller's future goes to the DATA
            // frame carrying the body.
            Channels.write(ctx, Channels.future(ctx.getChannel()), frame);

            // FIN goes on the body frame only for a non-chunked response; a chunked one stays open
            // until an HttpChunk whose isLast is true.
            encode(ctx, future, response.getContent(), !response.isChunked());
        }
    }

    private void encode(ChannelHandlerContext ctx, ChannelFuture future, HttpChunk chunk) {
        encode(ctx, future, chunk.getContent(), chunk.isLast());
    }

    /**
     * Copies the readable bytes without moving the buffer's reader index; a buffer with reader
     * index 4 and writer index 10 yields a 6-byte DATA frame.
     */
    private void encode(ChannelHandlerContext ctx, ChannelFuture future, ChannelBuffer buffer, boolean isLast) {
        DataFrame frame = new DataFrame();
        byte[] data = new byte[buffer.readableBytes()];
        buffer.getBytes(buffer.readerIndex(), data);
        frame.setData(data);
        if (isLast) {
            frame.setFlag(DataFrame.DataFrameFlag.FIN);
        }

        Channels.write(ctx, future, frame);
    }

}
