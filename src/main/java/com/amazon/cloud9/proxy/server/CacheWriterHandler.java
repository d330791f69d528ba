/*
 * Hands each outgoing ChannelBuffer to the shared ProxyCacheManager, then forwards the write;
 * other message types pass straight through.
 */
package com.amazon.cloud9.proxy.server;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;

/**
 * Caches outgoing channel buffers before passing them downstream.
 */
public class CacheWriterHandler extends SimpleChannelDownstreamHandler {

  private final ProxyCacheManager manager;

  CacheWriterHandler(ProxyCacheManager manager) {
    this.manager = manager;
  }

  @Override
  public void writeRequested(ChannelHandlerContext ctx, MessageEvent e)
      throws Exception {
    if ((e.getMessage() instanceof ChannelBuffer)) {
      manager.cache((ChannelBuffer) e.getMessage());
    }
    // The write goes downstream only after caching, so the manager sees the buffer before the
    // write can complete.
    ctx.sendDownstream(e);
  }
}
