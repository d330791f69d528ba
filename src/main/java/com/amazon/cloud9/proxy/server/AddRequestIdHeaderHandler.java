/*
 * Stamps outgoing SPDY SYN_STREAM frames with the id from the channel's RequestContext, then
 * forwards every write, tagged or not, down the pipeline.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.spdy.core.frame.NameValueHeaderBlock;
import com.amazon.spdy.core.frame.SynStreamFrame;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

/**
 * Adds the channel's request id as the X-Silk-RequestId header to outgoing
 * SYN_STREAM frames.
 */
public class AddRequestIdHeaderHandler extends SimpleChannelHandler {

  @Override
  public void writeRequested(ChannelHandlerContext ctx, MessageEvent e)
      throws Exception {
    Object message = e.getMessage();

    if (message instanceof SynStreamFrame) {

      // The context is looked up from the channel on each write rather than cached in this
      // handler.
      RequestContext requestContext =
          ChannelContextUtils.getContext(ctx.getChannel(), RequestContext.class);

      SynStreamFrame request = (SynStreamFrame) message;
      NameValueHeaderBlock headers = request.getNameValueBlock();
      headers.setValue("X-Silk-RequestId", 
          requestContext.getId(), false);
    }

    // Frames of any other type reach here untouched, so this handler never blocks a write.
    super.writeRequested(ctx, e);
  }
}
