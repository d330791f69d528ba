/*
 * Turns an exception on an open channel into a logged error and a close after an empty write.
 * Every other event, including exceptions on a channel that is already closed, is passed upstream.
 */
package com.amazon.cloud9.proxy.server;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CloseOnExceptionHandler implements ChannelUpstreamHandler {

  private static final Logger logger = LoggerFactory
      .getLogger(CloseOnExceptionHandler.class);

  @Override
  public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
      throws Exception {
    // The isOpen check means an exception on a closed channel takes the else branch and still
    // reaches later handlers.
    if (e instanceof ExceptionEvent && ctx.getChannel().isOpen()) {

      logger.error("Closing channel due to exception: ",
          ((ExceptionEvent) e).getCause());

      // A new future is used because the close listener must fire when this write completes, not
      // when the exception event's future does.
      ChannelFuture future = Channels.future(ctx.getChannel());
      future.addListener(ChannelFutureListener.CLOSE);

      // Close the channel once an empty write has completed.
      Channels.write(ctx, future, ChannelBuffers.EMPTY_BUFFER);
    } else {
      ctx.sendUpstream(e);
    }
  }
}
