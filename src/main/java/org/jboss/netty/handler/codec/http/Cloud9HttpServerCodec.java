package org.jboss.netty.handler.codec.http;

/**
 * The HTTP codec of the browser's local proxy server: requests are decoded and responses encoded
 * as by {@link HttpServerCodec}.
 */
public class Cloud9HttpServerCodec extends HttpServerCodec {
}
