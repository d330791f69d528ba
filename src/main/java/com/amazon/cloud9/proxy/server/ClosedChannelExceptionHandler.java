/*
 * Swallows ClosedChannelException events so they reach no later handler, logging a warning only
 * for the first one; all other events are forwarded.
 */
package com.amazon.cloud9.proxy.server;

import java.nio.channels.ClosedChannelException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.ExceptionEvent;
import org.slf4j.Logger;

/**
 * Logs {@link ClosedChannelException}s at WARN level at most once.
 */
public class ClosedChannelExceptionHandler implements ChannelUpstreamHandler {

  /**
   * Once set to true it stays true, since nothing resets it, so the flag lasts as long as this
   * handler instance.
   */
  private final AtomicBoolean isClosed = new AtomicBoolean(false);

  private final Logger logger;

  public ClosedChannelExceptionHandler(Logger logger) {
    this.logger = logger;
  }

  @Override
  public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
      throws Exception {
    if (e instanceof ExceptionEvent) {
      Throwable cause = ((ExceptionEvent) e).getCause();
      if (cause instanceof ClosedChannelException) {
        // compareAndSet lets only one caller win even with concurrent events, so the warning
        // appears once per instance.
        if (isClosed.compareAndSet(false, true)) {
          logger.warn(
              "Caught ClosedChannelException "
                  + "(no further ClosedChannelExceptions will be "
                  + "logged for this channel)");
        }
        // Returns whether or not it logged, so the exception is never sent upstream.
        return;
      }
    }

    ctx.sendUpstream(e);
  }

}
