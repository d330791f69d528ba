/*
 * Base for channel events whose future is already complete: subclasses supply only the channel,
 * and getFuture returns one succeeded future built at construction.
 */
package com.amazon.cloud9.proxy.server;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.Channels;

public abstract class AbstractChannelEvent implements ChannelEvent {

  private final Channel channel;
  private final ChannelFuture future;

  public AbstractChannelEvent(Channel channel) {
    this.channel = channel;
    // Calls getChannel(), so the channel field must be assigned on the line before.
    this.future = Channels.succeededFuture(getChannel());
  }

  @Override
  public Channel getChannel() {
    return channel;
  }

  @Override
  public ChannelFuture getFuture() {
    return future;
  }

}
