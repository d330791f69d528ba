/*
 * Links a channel's HTTP traffic to a ProxyCacheManager. Inbound requests are copied and recorded,
 * and when the manager reports a hit the request goes no further upstream. Outbound responses and
 * chunks are recorded, and when the manager reports true for a response, that write is not
 * forwarded. The manager thus holds per-exchange state set by messageReceived and writeRequested,
 * and channelClosed clears it through cleanupCache.
 */
package com.amazon.cloud9.proxy.server;

import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpChunk;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpVersion;

public class CachingHandler extends SimpleChannelHandler {

  private final ProxyCacheManager manager;

  public CachingHandler(ProxyCacheManager manager) {
    this.manager = manager;
  }

  @Override
  public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
      throws Exception {
    if ((e.getMessage() instanceof HttpRequest)) {
      HttpRequest httpRequest = copyHttpRequest((HttpRequest) e.getMessage());
      manager.setHttpRequest(httpRequest);
      // On true the request is dropped here; the manager gets the context and this event's future.
      if (manager.returnCacheHit(ctx, e.getFuture())) {
        return;
      }
    }
    ctx.sendUpstream(e);
  }

  @Override
  public void writeRequested(ChannelHandlerContext ctx, MessageEvent e)
      throws Exception {
    if ((e.getMessage() instanceof HttpResponse)) {
      manager.setHttpResponse((HttpResponse) e.getMessage());
      manager.setResponse(e.getMessage());
      if (manager.returnCacheNotModified(ctx, e.getFuture())) {
        return;
      }
    } else if (e.getMessage() instanceof HttpChunk) {
      manager.setResponse(e.getMessage());
    } else {
      // Any other message resets the recorded response to null, so the manager does not keep one
      // from an earlier write.
      manager.setResponse(null);
    }
    ctx.sendDownstream(e);
  }

  @Override
  public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
    manager.cleanupCache();
    super.channelClosed(ctx, e);
  }

  /**
   * Builds a separate DefaultHttpRequest with the same version, method, URI, content and headers;
   * the content buffer reference is passed to setContent as is.
   */
  private HttpRequest copyHttpRequest(HttpRequest original) {
    HttpVersion httpVersion = original.getProtocolVersion();
    HttpMethod method = original.getMethod();
    String uri = original.getUri();
    ChannelBuffer content = original.getContent();
    List<Map.Entry<String, String>> headers = original.getHeaders();
    HttpRequest copy = new DefaultHttpRequest(httpVersion, method, uri);

    if (content != null)
      copy.setContent(content);
    for (Map.Entry<String, String> header : headers) {
      copy.addHeader(header.getKey(), header.getValue());
    }

    return copy;
  }
}
