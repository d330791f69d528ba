/*
 * HTTPS counterpart of the HTTP relay handler: before a request it sends a UseHttps
 * PipelineReconfigurationEvent upstream, gives the relay logic only the events its helper accepts,
 * and on error closes the client channel after an empty write. It does not override response
 * writing, so no close is added after a response.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.httpclient.HttpsClient;
import com.amazon.cloud9.httpclient.HttpsClientRelayHandler;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;

public class ProxyHttpsClientRelayHandler extends HttpsClientRelayHandler
{
  public ProxyHttpsClientRelayHandler(HttpsClient httpsClient)
  {
    super(httpsClient);
  }

  private final PipelineReconfigurationHelper reconfigurationHelper = new PipelineReconfigurationHelper(
    PipelineReconfigurationEvent.ReconfigurationInstruction.UseHttps);

  @Override
  protected synchronized void willHandleRequest(ChannelHandlerContext channelHandlerContext)
  {
    channelHandlerContext.getPipeline().sendUpstream(
      new PipelineReconfigurationEvent(channelHandlerContext.getChannel(),
                                       PipelineReconfigurationEvent.ReconfigurationInstruction.UseHttps));
  }

  @Override
  public void handleUpstream(ChannelHandlerContext c, ChannelEvent e) throws Exception
  {
    if (reconfigurationHelper.shouldHandle(e))
    {
      super.handleUpstream(c, e);
    }
    else
    {
      c.sendUpstream(e);
    }
  }

  @Override
  public void handleError(Throwable cause)
  {
    // close the client connection if open on error
    if (ctx.getChannel().isOpen())
    {
      ChannelFuture future = Channels.future(ctx.getChannel());
      future.addListener(ChannelFutureListener.CLOSE);
      // The close fires when this empty write completes, so data already queued on the channel is
      // written first; a channel that is already closed is left alone.
      Channels.write(ctx, future, ChannelBuffers.EMPTY_BUFFER);
    }
  }
}
