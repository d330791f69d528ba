/*
 * Relays proxied HTTP requests through an HttpClient and closes the client connection after each
 * response. Before a request is handled it sends a UseHttp PipelineReconfigurationEvent up the
 * pipeline. handleUpstream passes to the relay logic only the events its
 * PipelineReconfigurationHelper accepts and forwards all others unchanged. A non-chunked response,
 * the last chunk of a chunked one, or an error each ends with an empty write whose completion
 * closes the channel.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.httpclient.HttpClient;
import com.amazon.cloud9.httpclient.HttpClientRelayHandler;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpResponse;

public class ProxyHttpClientRelayHandler extends HttpClientRelayHandler
{
  public ProxyHttpClientRelayHandler(HttpClient httpClient)
  {
    super(httpClient);
  }

  /**
   * Built for UseHttp, the same instruction that willHandleRequest sends.
   */
  private final PipelineReconfigurationHelper reconfigurationHelper = new PipelineReconfigurationHelper(
    PipelineReconfigurationEvent.ReconfigurationInstruction.UseHttp);

  @Override
  protected synchronized void willHandleRequest(ChannelHandlerContext channelHandlerContext)
  {
    channelHandlerContext.getPipeline().sendUpstream(
      new PipelineReconfigurationEvent(channelHandlerContext.getChannel(),
                                       PipelineReconfigurationEvent.ReconfigurationInstruction.UseHttp));
  }

  @Override
  protected void writeResponse(HttpResponse response)
  {
    super.writeResponse(response);

    // close non-chunked responses immediately
    if (!response.isChunked() && ctx.getChannel().isOpen())
    {
      ChannelFuture future = Channels.future(ctx.getChannel());
      future.addListener(ChannelFutureListener.CLOSE);
      // The close is attached to an empty write rather than done at once, so it fires only when
      // that write completes, after the response data written just before it.
      Channels.write(ctx, future, ChannelBuffers.EMPTY_BUFFER);
    }
  }

  @Override
  protected void writeResponseChunk(HttpChunk chunk)
  {
    super.writeResponseChunk(chunk);

    if (chunk.isLast() && ctx.getChannel().isOpen())
    {

      // This channel is going to be closed, so we need to flush the last
      // empty buffer to the client and then close the channel.
      ChannelFuture future = Channels.future(ctx.getChannel());
      future.addListener(ChannelFutureListener.CLOSE);
      Channels.write(ctx, future, ChannelBuffers.EMPTY_BUFFER);
    }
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
      // Events this handler should not process skip the relay logic and go straight to the next
      // upstream handler.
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
      Channels.write(ctx, future, ChannelBuffers.EMPTY_BUFFER);
    }
  }

}
