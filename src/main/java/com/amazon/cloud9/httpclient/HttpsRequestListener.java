/*
 * Extends the request lifecycle callbacks with raw-buffer delivery and a connection-closed notice.
 */
package com.amazon.cloud9.httpclient;

import org.jboss.netty.buffer.ChannelBuffer;

public interface HttpsRequestListener extends RequestListener {
    void onMessageReceived(final ChannelBuffer buffer);
    void onConnectionClosed();
}
