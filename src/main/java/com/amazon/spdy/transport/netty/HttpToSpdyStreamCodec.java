package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.SpdyConstants.SpdyVersion;
import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.HeadersFrame;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.frame.SynReplyFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.DefaultHttpChunk;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Converts HTTP requests into a SPDY SYN_STREAM frame.
 * Also translates the resulting SYN_REPLY frame into a HTTP response.
 *
 * Should be attached directly to a HTTP channel prior to layering SPDY
 */
public class HttpToSpdyStreamCodec implements ChannelDownstreamHandler, ChannelUpstreamHandler {

    private static final Logger logger = LoggerFactory.getLogger(HttpToSpdyStreamCodec.class);
    private final SpdyVersion spdyVersion;

    /**
     * Set again by each request and read for every later data frame, so chunks follow the flag of
     * the most recent request. shouldCompressContent always returns false, so COMPRESS is never
     * set.
     */
    private volatile boolean shouldCompressContent = false;

    /**
     * Constructs a new HttpToSpdyStreamCodec.
     */
    public HttpToSpdyStreamCodec(SpdyVersion spdyVersion) {
        this.spdyVersion = spdyVersion;
    }

    /**
     * Translates a SPDY SYN_REPLY frame into a HTTP response.
     *
     * @param ctx ChannelHandlerContext
     * @param frame Received SPDY SYN_REPLY frame
     * @throws ParseException
     */
    private void decode(ChannelHandlerContext ctx, SynReplyFrame frame) throws ParseException {
        String status;

        NameValueHeaderBlock headers = frame.getNameValueBlock();
        // Only the first value of the status header is used, and it must parse as "<code>
        // <reason>".
        List<String> headerValues = headers.getValues(SpdyConstants.getHttpStatusHeader(spdyVersion));
        status = headerValues.get(0);
        HttpResponseStatus parsedStatus = HttpLayeringUtils.parseStatus(status);

        // Only the first version value is used; HttpVersion.valueOf parses strings such as
        // "HTTP/1.1".
        String version = headers.getValues(SpdyConstants.getHttpVersionHeader(spdyVersion)).get(0);
        HttpVersion parsedVersion = HttpVersion.valueOf(version);

        HttpResponse response = new DefaultHttpResponse(parsedVersion, parsedStatus);

        for (String name : headers.getNames()) {
            // Colon-prefixed names are not copied into the HTTP response.
            if (!name.startsWith(":")) {   // TODO Validate that this satisfies all conditions

                if (HttpLayeringUtils.isHeaderInvalid(name)) {
                    logger.error("Invalid header found: " + name);
                    continue;
                }

                // All values for a name are copied together as one multi-valued header.
                response.setHeader(name, headers.getValues(name));
            }
        }

        // Without FIN the response is chunked and its body arrives as DataFrames. With FIN the
        // reply has no body.
        response.setChunked(!frame.isFlagSet(SynReplyFrame.SynReplyFlag.FIN));

        Channels.fireMessageReceived(ctx, response);
    }

    /**
     * Translates a SPDY data frame into a HTTP chunk.
     *
     * @param ctx ChannelHandlerContext
     * @param frame Received SPDY data frame
     */
    private void decode(ChannelHandlerContext ctx, DataFrame frame) {
        // Empty data produces no chunk, but a FIN on the same frame still ends the message.
        if (frame.getData().length != 0) {
            Channels.fireMessageReceived(ctx, new DefaultHttpChunk(
                    ChannelBuffers.wrappedBuffer(frame.getData())));
        }

        if (frame.isFlagSet(DataFrame.DataFrameFlag.FIN)) {
            // A frame with both data and FIN produces two messages: a content chunk, then
            // LAST_CHUNK.
            Channels.fireMessageReceived(ctx, HttpChunk.LAST_CHUNK);
        }
    }

    /**
     * Translates a HTTP request into a SPDY SYN_STREAM frame.
     *
     * @param ctx ChannelHandlerContext
     * @param future ChannelFuture
     * @param request Outgoing HTTP request
     * @throws MalformedURLException
     */
    private void encode(ChannelHandlerContext ctx, ChannelFuture future, HttpRequest request)
            throws MalformedURLException {
        shouldCompressContent = HttpLayeringUtils.shouldCompressContent(request);

        SynStreamFrame frame = new SynStreamFrame();

        // Copy HTTP headers over (excluding the few headers we know don't carry over)
        NameValueHeaderBlock headers = frame.getNameValueBlock();
        headers.setValue(SpdyConstants.getHttpMethodHeader(spdyVersion),
                         request.getMethod().toString(), false);
        headers.setValue(SpdyConstants.getHttpVersionHeader(spdyVersion),
                         request.getProtocolVersion().toString(), false);
        HttpLayeringUtils.parseUrl(request.getUri(), headers, spdyVersion);

        for (Map.Entry<String, String> entry : request.getHeaders()) {
            if (!HttpLayeringUtils.isHeaderInvalid(entry.getKey())) {
                headers.setValue(entry.getKey(), entry.getValue(), true);
            }
        }

        // This tests the buffer's capacity, not its readable bytes. A body-less request that is
        // not chunked ends the stream with FIN on the SYN_STREAM, and the caller's future
        // completes with that write.
        if (request.getContent().capacity() == 0) {
            if (!request.isChunked()) {
                frame.setFlag(SynStreamFrame.SynStreamFlag.FIN);
            }
            Channels.write(ctx, future, frame);
        } else {
            // The SYN_STREAM gets its own future, so the caller's future completes only when the
            // body frame is written.
            Channels.write(ctx, Channels.future(ctx.getChannel()), frame);
            // The whole body goes out as one data frame, with FIN set unless chunks will follow.
            encode(ctx, future, request.getContent(), !request.isChunked());
        }
    }

    /**
     * Translates a HTTP chunk into a SPDY data frame.
     *
     * @param ctx ChannelHandlerContext
     * @param future ChannelFuture
     * @param chunk Outgoing HTTP chunk
     */
    private void encode(ChannelHandlerContext ctx, ChannelFuture future, HttpChunk chunk) {
        encode(ctx, future, chunk.getContent(), chunk.isLast());
    }

    /**
     * Writes a ChannelBuffer as a SPDY data frame.
     * Optionally terminate stream.
     *
     * @param ctx ChannelHandlerContext
     * @param future ChannelFuture
     * @param buffer Outgoing SPDY data payload
     * @param isLast Whether it is the last frame for this stream
     */
    private void encode(ChannelHandlerContext ctx, ChannelFuture future, ChannelBuffer buffer, boolean isLast) {
        DataFrame frame = new DataFrame();
        // readBytes consumes the buffer by advancing its reader index.
        byte[] data = new byte[buffer.readableBytes()];
        buffer.readBytes(data);
        frame.setData(data);

        // COMPRESS is never set on an empty frame.
        if (shouldCompressContent && data.length > 0) {
            frame.setFlag(DataFrame.DataFrameFlag.COMPRESS);
        }

        if (isLast) {
            frame.setFlag(DataFrame.DataFrameFlag.FIN);
        }
        Channels.write(ctx, future, frame);
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent event) throws Exception {
        if (event instanceof MessageEvent) {
            Object message = ((MessageEvent)event).getMessage();

            // SYN_REPLY and DATA are translated and not forwarded. RST_STREAM and HEADERS frames
            // are dropped. Everything else passes up unchanged.
            if (message instanceof SynReplyFrame) {
                decode(ctx, (SynReplyFrame)message);
            } else if (message instanceof DataFrame) {
                decode(ctx, (DataFrame)message);
            } else if (!(message instanceof RstStreamFrame || message instanceof HeadersFrame)) {
                // TODO Right now we're tossing all RST/HEADERS frames and only sending data
                ctx.sendUpstream(event);
            }
        } else {
            ctx.sendUpstream(event);
        }
    }

    @Override
    public void handleDownstream(ChannelHandlerContext ctx, ChannelEvent event) throws Exception {
        if (event instanceof MessageEvent) {
            Object message = ((MessageEvent)event).getMessage();

            if (message instanceof HttpRequest) {
                // Requests and chunks are replaced by SPDY frames and keep the original event's
                // future. Other messages go down unchanged.
                encode(ctx, event.getFuture(), (HttpRequest)message);
            } else if (message instanceof HttpChunk) {
                encode(ctx, event.getFuture(), (HttpChunk)message);
            } else {
                ctx.sendDownstream(event);
            }
        } else {
            ctx.sendDownstream(event);
        }
    }
}
