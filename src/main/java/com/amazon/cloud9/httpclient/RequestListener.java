/*
 * Callbacks for the stages of getting a connection for a request, such as queued, connecting,
 * available, rejected or failed, plus the request's context.
 */
package com.amazon.cloud9.httpclient;

import com.amazon.cloud9.metrics.RequestContext;

import org.jboss.netty.channel.Channel;

public interface RequestListener {
    void onRejected();

    void onConnectRequested();

    void onRequestQueued();

    void onConnectionFailed(Throwable cause);

    void onChannelAvailable(Channel channel);

    void onException(final Throwable t);

    RequestContext getRequestContext();
}
