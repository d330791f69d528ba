/*
 * Turns upstream SPDY HEADERS and DATA frames into Netty HTTP objects. A HEADERS frame becomes an
 * HttpResponse built from its status, version and ordinary headers, and each non-empty DATA frame
 * becomes an HttpChunk; a FIN flag on a DATA frame adds HttpChunk.LAST_CHUNK. Events and messages
 * of other kinds pass upstream untouched. The only state is the fixed protocol version, which
 * picks the header names for status and version, so one instance can serve many pipelines, as the
 * Sharable annotation declares.
 */
package com.amazon.spdy.transport.netty;

import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.frame.DataFrame;
import com.amazon.spdy.core.frame.HeadersFrame;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;
import com.amazon.spdy.core.util.NamedValueLists;

import java.text.ParseException;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandler;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.handler.codec.http.DefaultHttpChunk;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decodes returned Pushed stream messages in Http
 */
@ChannelHandler.Sharable
public class PushedHttpResponseDecoder implements ChannelUpstreamHandler {
    private static final Logger logger = LoggerFactory.getLogger(PushedHttpResponseDecoder.class);

    /**
     * Chooses which header names hold the HTTP status and version when a header block is read.
     */
    private final SpdyConstants.SpdyVersion spdyVersion;

    /**
     * Creates a new Spdy to HTTP response decoder
     *
     * @param spdyVersion The version of protocol to use
     */
    public PushedHttpResponseDecoder(SpdyConstants.SpdyVersion spdyVersion) {
        this.spdyVersion = spdyVersion;
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent event) throws Exception {
        if (event instanceof MessageEvent) {
            Object message = ((MessageEvent) event).getMessage();
            if (message instanceof HeadersFrame) {
                decode(ctx, (HeadersFrame)message);
            } else if (message instanceof DataFrame) {
                decode(ctx, (DataFrame)message);
            } else {
                ctx.sendUpstream(event);
            }
        } else {
            ctx.sendUpstream(event);
        }
    }

    private void decode(ChannelHandlerContext ctx, HeadersFrame frame) throws ParseException {
        /*
         * HeadersFrame contains header block with response headers
         */
        NameValueHeaderBlock headers = frame.getNameValueBlock();

        // Only the first value of the status and version headers is used; getSingleValue gives
        // null when the header is absent or has no values.
        String status = getSingleValue(SpdyConstants.getHttpStatusHeader(spdyVersion), headers);
        HttpResponseStatus parsedStatus = HttpLayeringUtils.parseStatus(status);
        String version = getSingleValue(SpdyConstants.getHttpVersionHeader(spdyVersion), headers);
        HttpVersion parsedVersion = HttpVersion.valueOf(version);

        HttpResponse response = new DefaultHttpResponse(parsedVersion, parsedStatus);
        for (String name : headers.getNames()) {
            // Colon-prefixed names are SPDY pseudo-headers and are kept out of the HTTP header
            // set.
            if (!name.startsWith(":")) {
                // A rejected name is logged and dropped, and the rest of the response is still
                // built.
                if (HttpLayeringUtils.isHeaderInvalid(name)) {
                    logger.error("Invalid header found: " + name);
                    continue;
                }

                // All values for the name are set in one call, replacing anything set under it
                // before.
                response.setHeader(name, headers.getValues(name));
            }
        }

        // Without FIN on the HEADERS frame, body data follows in DATA frames, so the response is
        // marked chunked; with FIN it is complete with no body.
        response.setChunked(!frame.isFlagSet(HeadersFrame.HeadersFlag.FIN));

        // The built response replaces the frame for the next upstream handler; the frame itself is
        // not passed on.
        Channels.fireMessageReceived(ctx, response);
    }

    private void decode(ChannelHandlerContext ctx, DataFrame frame) {
        // An empty DATA frame yields no chunk but can still end the stream: a zero-length frame
        // with FIN produces only LAST_CHUNK.
        if (frame.getData().length != 0) {
            Channels.fireMessageReceived(ctx, new DefaultHttpChunk(ChannelBuffers.wrappedBuffer(frame.getData())));
        }
        if (frame.isFlagSet(DataFrame.DataFrameFlag.FIN)) {
            Channels.fireMessageReceived(ctx, HttpChunk.LAST_CHUNK);
        }
    }

    /**
     * Returns the first value under key, or null when key has no entry or an empty list.
     */
    private static String getSingleValue(String key, NamedValueLists data) {
        List<String> entries = data.getValues(key);
        return (entries == null || entries.isEmpty()) ?
                null : entries.get(0);
    }

}
