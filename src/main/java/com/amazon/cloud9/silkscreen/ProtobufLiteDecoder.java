/*
 * A Netty one-to-one decoder. It copies each ChannelBuffer into a byte array and parses it with
 * the prototype's parser, resolving extensions through the given registry. Each buffer must
 * already hold exactly one message, so framing has to happen earlier in the pipeline. A parse
 * failure is thrown out of decode.
 */
package com.amazon.cloud9.silkscreen;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneDecoder;

/**
 * Decodes each received frame into a message of the prototype's type; anything that is not a
 * buffer passes on unchanged.
 */
public class ProtobufLiteDecoder extends OneToOneDecoder {

    private final MessageLite prototype;
    private final ExtensionRegistryLite extensionRegistry;

    public ProtobufLiteDecoder(MessageLite prototype, ExtensionRegistryLite extensionRegistry) {
        this.prototype = prototype;
        this.extensionRegistry = extensionRegistry;
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof ChannelBuffer)) {
            return msg;
        }
        final ChannelBuffer buffer = (ChannelBuffer) msg;
        final byte[] bytes = new byte[buffer.readableBytes()];
        // Reading advances the buffer's reader index past every readable byte, so the buffer is
        // fully consumed.
        buffer.readBytes(bytes);
        return prototype.getParserForType().parseFrom(bytes, extensionRegistry);
    }
}
