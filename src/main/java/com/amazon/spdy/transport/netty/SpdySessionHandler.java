/*
 * Multiplexes many logical stream channels over one SPDY session channel in a Netty 3 pipeline.
 * Inbound frames pass through handleUpstream and are checked by the SessionContext. Stream frames
 * are then routed to a child SpdyStreamChannel, found in channelsByStreamId or built from the
 * server pipeline factory, and protocol errors are answered with RST_STREAM or GOAWAY frames.
 * Outbound writes from a child channel reach SpdyStreamSink, which stamps the stream id and
 * protocol version and feeds them into handleDownstream, where session and stream contexts record
 * each frame before it goes down the session pipeline. afterAdd must store the session context
 * before any child channel is created or written to.
 */
package com.amazon.spdy.transport.netty;

import com.amazon.cloud9.metrics.ChannelContextUtils;
import com.amazon.cloud9.metrics.ContextAwareChannelPipeline;
import com.amazon.cloud9.metrics.MetricsConstants;
import com.amazon.cloud9.metrics.RequestContext;
import com.amazon.spdy.core.GoAwayException;
import com.amazon.spdy.core.RstStreamException;
import com.amazon.spdy.core.SpdyConstants;
import com.amazon.spdy.core.frame.ControlFrame;
import com.amazon.spdy.core.frame.ControlFrameHeader;
import com.amazon.spdy.core.frame.Frame;
import com.amazon.spdy.core.frame.GoAwayFrame;
import com.amazon.spdy.core.frame.RstStreamFrame;
import com.amazon.spdy.core.frame.SynStreamFrame;
import com.amazon.spdy.core.session.SessionContext;
import com.amazon.spdy.core.session.SessionStatusCode;
import com.amazon.spdy.core.stream.StreamContext;
import com.amazon.spdy.core.stream.StreamRelated;
import com.amazon.spdy.core.stream.StreamStatusCode;
import com.amazon.spdy.metrics.SessionChannelContext;

import java.net.SocketAddress;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.concurrent.GuardedBy;
import javax.measure.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.AbstractChannel;
import org.jboss.netty.channel.AbstractChannelSink;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelConfig;
import org.jboss.netty.channel.ChannelDownstreamHandler;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineException;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ChannelUpstreamHandler;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.DownstreamMessageEvent;
import org.jboss.netty.channel.LifeCycleAwareChannelHandler;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.UpstreamMessageEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Associates a ChannelHandler with a {@link SessionContext} to provide SPDY
 * multiplexing functionality.
 */
public class SpdySessionHandler implements ChannelDownstreamHandler,
    ChannelFactory, ChannelUpstreamHandler, LifeCycleAwareChannelHandler {

  private static final Logger log = LoggerFactory
      .getLogger(SpdySessionHandler.class);

  // Not guarded against concurrent access
  private ChannelHandlerContext ctx = null;

  /**
   * Id of the most recent SynStream accepted from the peer; it is written under this lock in
   * handleUpstreamStreamFrame and copied into every outgoing GOAWAY as its last good stream id.
   */
  @GuardedBy("this")
  private int lastAcceptedStreamId = 0;

  /**
   * Ensures closeIfFinished closes the session channel and ends the compression context only once,
   * even when the upstream path and a write-completion listener both find the session finished.
   */
  private final AtomicBoolean isClosing = new AtomicBoolean(false);

  /**
   * Stream id to child channel. Entries are added by SpdyStreamChannel.setStreamId, where
   * putIfAbsent rejects a duplicate id, and removed by closeNow, so an entry lives from stream
   * binding until the child closes.
   */
  private final ConcurrentMap<Integer, SpdyStreamChannel> channelsByStreamId =
      new ConcurrentHashMap<>();

  private final SessionContext session;
  /**
   * Builds the pipeline of each child channel created for a stream the peer opens.
   */
  private final ChannelPipelineFactory serverPipelineFactory;

  public SpdySessionHandler(SessionContext spdyContext,
      ChannelPipelineFactory serverPipelineFactory) {
    session = spdyContext;
    this.serverPipelineFactory = serverPipelineFactory;
  }

  public SpdyConstants.SpdyVersion getSpdyVersion() {
    return session.getSpdyVersion();
  }

  public SessionContext getSession() {
    return session;
  }

  /**
   * Creates a new {@link SpdyStreamChannel} with the given pipeline.
   */
  @Override
  public Channel newChannel(ChannelPipeline pipeline) {
    // The returned channel has no stream id yet; it gets one when its first SynStream is written
    // through SpdyStreamSink.
    return newSpdyStreamChannel(pipeline);
  }

  /**
   * Iff the channel is already bound to a stream, returns it. Otherwise,
   * returns null.
   */
  public Channel getChannelForStreamId(int streamId) {
    // Also null once the stream's channel has closed, since closeNow removes the entry.
    return channelsByStreamId.get(streamId);
  }

  /**
   * Returns a map with all active streams and their channels.
   */
  public Map<Integer, Channel> getOpenChannels() {
    // A read-only view backed by the concurrent map, so it reflects streams opened or closed after
    // the call.
    return Collections.unmodifiableMap(channelsByStreamId);
  }

  private SpdyStreamChannel newSpdyStreamChannel(ChannelPipeline pipeline) {
    // Needs ctx set by afterAdd, because the session channel becomes the parent. The constructor
    // fires open, bound and connected on the given pipeline before returning.
    return new SpdyStreamChannel(ctx.getChannel(), pipeline,
        new SpdyStreamSink());
  }

  /**
   * Called when frames come in from the wire or when netty sends a channel
   * event upstream.
   */
  @Override
  public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent event)
      throws Exception {
    if (event instanceof MessageEvent) {
      // calls handleUpstreamFrame() for any inbound SPDY frames
      Object message = ((MessageEvent) event).getMessage();
      if (message instanceof Frame) {
        // Frames are validated by the session before any routing.
        handleUpstreamFrame(ctx, event, (Frame<?>) message);
      } else {
        // Non-frame messages pass through untouched.
        ctx.sendUpstream(event);
      }
    } else if (event instanceof ChannelStateEvent) {
      ChannelStateEvent stateEvent = (ChannelStateEvent) event;
      Object value = stateEvent.getValue();

      switch (stateEvent.getState()) {
      case OPEN:
        // The session channel closed: each open stream first gets a synthetic reset so its child
        // closes, then the session ends.
        if (Boolean.FALSE.equals(value)) {
          closeAllStreams();
          session.end();
        }
        break;
      case CONNECTED:
      case BOUND:
        // A null value for CONNECTED or BOUND means disconnected or unbound, which is handled like
        // a close.
        if (value == null) {
          closeAllStreams();
          session.end();
        }
        break;
      case INTEREST_OPS:
        // Child channels read their interest ops from the parent, so each one is told when the
        // parent's interest ops change.
        for (Channel streamChannel : channelsByStreamId.values()) {
          Channels.fireChannelInterestChanged(streamChannel);
        }
        break;
      default:
        break;
      }

      // State events still continue up the session pipeline after the local handling above.
      ctx.sendUpstream(event);
    } else {
      ctx.sendUpstream(event);
    }
  }

  /**
   * This method binds the SPDY version to the SessionContext if it is not
   * bound yet.
   * 
   * @param frame
   *          The frame to determine the SPDY version from.
   */
  private void maybeBindSpdyVersion(Frame<?> frame) {
    // The version is bound once, from the first control frame seen in either direction; a data
    // frame arriving first is rejected.
    if (session.getSpdyVersion() == null) {
      if (!(frame instanceof ControlFrame)) {
        throw new IllegalStateException(
            "saw non-control frame before any control frame");
      }
      SpdyConstants.SpdyVersion version =
          ((ControlFrameHeader) frame.getHeader()).getProtocolVersion();
      // setSpdyVersion reports whether this call did the binding, so a concurrent binder does not
      // log twice.
      boolean set = session.setSpdyVersion(version);
      if (set && log.isDebugEnabled()) {
        log.debug("Bound SessionContext to SPDY version: " + version);
      }
    }
  }

  private void handleUpstreamFrame(ChannelHandlerContext ctx,
      ChannelEvent event, Frame<?> frame) throws Exception {

    maybeBindSpdyVersion(frame);
    try {
      // Session-level checks. A RstStreamException or GoAwayException ends handling of this frame
      // with a reply, and the frame is not forwarded.
      session.frameReceived(frame);
    } catch (RstStreamException e) {
      RstStreamFrame rststream = new RstStreamFrame(e);
      log.warn("Illegal frame {}, sending {}", frame.toAnonymizedString(),
          rststream.toAnonymizedString());
      if (log.isDebugEnabled()) {
        log.debug("Illegal frame {}, sending {}", frame, rststream);
      }
      // This reset goes straight down the session pipeline, bypassing handleDownstream, so neither
      // the session nor a stream context records it.
      ctx.sendDownstream(newDownstreamMessageEvent(ctx, rststream));
      // Stop processing the event.
      return;
    } catch (GoAwayException e) {
      GoAwayFrame goaway = new GoAwayFrame(e);
      log.warn("Illegal frame {}, sending {}", frame.toAnonymizedString(),
          goaway.toAnonymizedString());
      if (log.isDebugEnabled()) {
        log.debug("Illegal frame {}, sending {}", frame, goaway);
      }
      // The GOAWAY goes through handleDownstream so it gets lastAcceptedStreamId, is recorded by
      // the session, and closes the connection after the write when its status is PROTOCOL_ERROR.
      handleDownstream(ctx, newDownstreamMessageEvent(ctx, goaway));
      // Stop processing the event.
      return;
    }

    if (frame instanceof StreamRelated) {
      int streamId = ((StreamRelated) frame).getStreamId();
      handleUpstreamStreamFrame(ctx, event, frame, streamId);
    } else {
      // Not a stream, so can't be associated with a channel.
      ctx.sendUpstream(event);
    }
    // Checked after every successfully handled frame, since a stream unbound above may have been
    // the last one of a going-away session.
    closeIfFinished(ctx);
  }

  private void handleUpstreamStreamFrame(ChannelHandlerContext ctx,
      ChannelEvent event, Frame<?> frame, int streamId) throws Exception {
    StreamContext stream;
    boolean isClosing;
    SpdyStreamChannel channel;
    try {
      /*
       * If this is a SynStream frame, a new StreamContext is added to the
       * SessionContext.
       */
      if (frame instanceof SynStreamFrame) {
        // A SynStream creates and binds a new stream context. Any RstStreamException thrown
        // anywhere in this try block is answered by the catch below.
        stream = new StreamContext(session, streamId);
        session.bindStream(stream);
        stream.setPriority(((SynStreamFrame) frame).getPriority());
      } else {
        stream = session.getStreamById(streamId);
        if (stream == null) {
          // A reset for a stream the session no longer knows is dropped, so a reset is never
          // answered with another reset.
          if (frame instanceof RstStreamFrame) {
            if (log.isDebugEnabled()) {
              log.debug("Ignoring RstStreamFrame for already closed stream: "
                  + frame);
            }
            return;
          } else {
            // Any other frame for an unknown stream is answered with INVALID_STREAM, sent straight
            // down, and the frame itself is not forwarded.
            RstStreamFrame rststream = new RstStreamFrame();
            rststream.setStreamId(streamId);
            rststream.setStatusCode(StreamStatusCode.INVALID_STREAM);
            ctx.sendDownstream(newDownstreamMessageEvent(ctx, rststream));
            return;
          }
        }
      }

      // Handler lock: it serializes stream state changes, lastAcceptedStreamId and child-channel
      // creation with GOAWAY construction in handleDownstreamFrame.
      synchronized (this) {
        // True when the stream's state after this frame is closed; the channel and stream are then
        // torn down in the finally block below.
        isClosing = stream.frameReceived(frame).isClosed();

        if (frame instanceof SynStreamFrame) {
          // Only a SynStream advances this. For example, after SynStreams 1 and 3 a later GOAWAY
          // reports 3 as last good.
          lastAcceptedStreamId = streamId;
        }

        /*
         * Find the channel (if any) associated with this stream. If this is
         * the first frame for a given stream, we create a new
         * SpdyStreamChannel, which fires the open, bound and connected events
         * on its pipeline.
         */
        channel = channelsByStreamId.get(streamId);
        // The first frame routed to a stream builds its child channel. setStreamId registers it in
        // the map, throws IllegalStateException for an already-mapped id, and sends a
        // SpdyStreamIdEvent up the new pipeline.
        if (channel == null) {
          channel = newSpdyStreamChannel(serverPipelineFactory.getPipeline());
          channel.setStreamId(streamId);
          // Per-session request counting happens only when the session pipeline is context-aware.
          if (ctx.getPipeline() instanceof ContextAwareChannelPipeline) {
            SessionChannelContext sessionChannelContext =
                ChannelContextUtils.getContext(ctx.getChannel(),
                    SessionChannelContext.class);
            // count of requests (channels) opened on this session
            sessionChannelContext.getMetrics().addCount(
                MetricsConstants.CountKey.PerSessionRequestCount.name(), 1.0,
                Unit.ONE);
          }
        }
      }
    } catch (RstStreamException e) {
      // Unlike the session-level reset above, this one goes through handleDownstream. There it is
      // recorded on the stream if the stream is still bound, or sent straight down if not.
      RstStreamFrame rststream = new RstStreamFrame(e);
      log.warn("Illegal frame: {}", frame.toAnonymizedString());
      if (log.isDebugEnabled()) {
        log.debug("Illegal frame " + frame, e);
      }
      handleDownstream(ctx, newDownstreamMessageEvent(ctx, rststream));
      // Stop processing the event.
      return;
    }

    try {
      // Session-level metadata is copied into the child's request context before the event reaches
      // the child pipeline, so its handlers can read it.
      if (ctx.getPipeline() instanceof ContextAwareChannelPipeline) {
        SessionChannelContext sessionChannelContext =
            ChannelContextUtils.getContext(ctx.getChannel(),
                SessionChannelContext.class);

        /* If this is a ContextAwareChannelPipeline, pass the request context separately */
        if (channel.getPipeline() instanceof ContextAwareChannelPipeline) {
          // pass the receipt time to the request context.
          RequestContext requestContext =
              ChannelContextUtils.getContext(channel, RequestContext.class);
          // The session context's frame receipt time is carried over to the request.
          requestContext.setSpdyFrameReceiptTimeNanos(sessionChannelContext
              .getFrameReceiptTimeNanos());

          // pass device info to the request channel context.
          requestContext.setDeviceType(sessionChannelContext.getDeviceType());
          requestContext
              .setDeviceFamily(sessionChannelContext.getDeviceFamily());
          requestContext.setLocale(sessionChannelContext.getLocale());
          requestContext.setBrowserAppVersion(sessionChannelContext
              .getBrowserAppVersion());
          requestContext.setMetricsTag(sessionChannelContext.getMetricsTag());
          requestContext.setTimeZone(sessionChannelContext.getTimeZone());
          requestContext.setCountry(sessionChannelContext.getCountry());
          requestContext.setState(sessionChannelContext.getState());
        }
      }

      /*
       * Forward the event to the pipeline of the stream's channel.
       */
      channel.getPipeline().sendUpstream(event);
    } finally {
      /*
       * After handing the event to the stream, if the stream is closing, we
       * close its channel and unbind the stream from the session. The event is
       * still passed on while the stream is closing so that the channel sees
       * proper closure events.
       */
      if (isClosing) {
        // Runs even if the child pipeline throws. Closing the child fires its closed event and
        // removes the map entry through closeNow. Unbinding then lowers the bound stream count
        // that closeIfFinished checks.
        channel.close();
        session.unbindStream(stream);
      }
    }
  }

  /**
   * This gets called when the {@link SpdyStreamChannel} sends a message via the
   * {@code SpdyStreamSink}. It handles modifying frames so they can be passed
   * on to any remaining handlers.
   */
  @Override
  public void handleDownstream(final ChannelHandlerContext ctx,
      ChannelEvent event) throws Exception {
    // Entered both from the session pipeline and from SpdyStreamSink, which always passes the
    // session context, so child writes continue down the session pipeline.
    if (event instanceof MessageEvent) {
      Object message = ((MessageEvent) event).getMessage();
      if (message instanceof Frame) {
        handleDownstreamFrame(ctx, (MessageEvent) event, (Frame<?>) message);
      } else {
        ctx.sendDownstream(event);
      }
    } else {
      ctx.sendDownstream(event);
    }
  }

  private void handleDownstreamFrame(final ChannelHandlerContext ctx,
      ChannelEvent event, Frame<?> frame) throws Exception {
    // An outgoing control frame can also bind the version when no frame has been seen yet.
    maybeBindSpdyVersion(frame);
    // Every outgoing control frame is stamped with the session's version, overriding whatever the
    // writer set.
    if (frame instanceof ControlFrame) {
      ((ControlFrame) frame).getHeader().setProtocolVersion(
          session.getSpdyVersion());
    }

    // Same lock as the upstream path, so the last good stream id read here matches the SynStreams
    // the session has already accepted.
    synchronized (this) {
      if (frame instanceof GoAwayFrame) {
        GoAwayFrame goaway = (GoAwayFrame) frame;
        // Overwrites any last good stream id the sender set.
        goaway.setLastGoodStreamId(lastAcceptedStreamId);

        // After a PROTOCOL_ERROR GOAWAY, the session channel closes once this write completes.
        if (SessionStatusCode.PROTOCOL_ERROR
            .equals(goaway.getStatusCode())) {
          // Automatically close the TCP connection after a GOAWAY with a
          // protocol error.
          event.getFuture().addListener(ChannelFutureListener.CLOSE);
        }
      }

      // The session records the frame before it is written, under the lock.
      session.frameSent(frame);
    }
    if (frame instanceof StreamRelated) {
      int streamId = ((StreamRelated) frame).getStreamId();
      handleDownstreamStreamFrame(ctx, event, frame, streamId);
    } else {
      // Not a stream, so can't be associated with a channel.
      ctx.sendDownstream(event);
    }
    // Runs when the write completes, whether it succeeded or failed, so a session emptied by this
    // frame is closed without waiting for another frame.
    event.getFuture().addListener(new ChannelFutureListener() {
      @Override
      public void operationComplete(ChannelFuture future) throws Exception {
        closeIfFinished(ctx);
      }
    });
  }

  private void handleDownstreamStreamFrame(final ChannelHandlerContext ctx,
      ChannelEvent event, Frame<?> frame, int streamId) throws Exception {

    // An outgoing stream frame must belong to a bound stream. A reset is the only exception and is
    // sent as is, for example the reply to an illegal frame on a stream already unbound.
    final StreamContext stream = session.getStreamById(streamId);
    if (stream == null) {
      if (frame instanceof RstStreamFrame) {
        ctx.sendDownstream(event);
      } else {
        throw new IllegalStateException("Unrecognized stream");
      }
    } else {

      // True when the stream's state after sending this frame is closed.
      boolean isClosing = stream.frameSent(frame).isClosed();

      /*
       * If the frame closes the stream, unbind the stream once the write has
       * completed.
       */
      if (isClosing) {
        // The stream stays bound until the write completes, so its frame is sent before the
        // session's bound stream count drops.
        event.getFuture().addListener(new ChannelFutureListener() {
          @Override
          public void operationComplete(ChannelFuture future) throws Exception {
            session.unbindStream(stream);
          }
        });
      }

      try {
        ctx.sendDownstream(event);
      } finally {
        /*
         * If the stream is closing, close the SpdyStreamChannel associated with
         * the stream.
         */
        if (isClosing) {
          // The channel may already be gone, for example when closeNow ran before this frame was
          // sent, so a missing entry is skipped.
          SpdyStreamChannel channel = channelsByStreamId.get(stream.getId());
          if (channel != null) {
            channel.close();
          }
        }
      }
    }
  }

  // =============================================================
  // ========================= HELPERS ===========================
  // =============================================================

  private ChannelEvent newDownstreamMessageEvent(ChannelHandlerContext ctx,
      Frame<?> message) {
    // Builds a fresh event on the session channel with its own future, not tied to the event that
    // triggered the reply.
    Channel channel = ctx.getChannel();
    return new DownstreamMessageEvent(channel, Channels.future(channel),
        message, channel.getRemoteAddress());
  }

  /**
   * Closes the session channel once the session is going away and no streams
   * remain bound to it.
   */
  private void closeIfFinished(ChannelHandlerContext ctx) {
    // Both conditions are needed: while the session is going away, streams still bound keep the
    // channel open until each of them ends.
    if (session.getState().isGoingAway()
        && session.getBoundStreamCount() == 0) {
      // close the channel
      if (isClosing.compareAndSet(false, true)) {
        if (ctx.getChannel().isOpen()) {
          // The close is chained to an empty write, so writes queued earlier on the session
          // channel are flushed before it closes.
          ctx.getChannel()
              .write(ChannelBuffers.EMPTY_BUFFER)
              .addListener(ChannelFutureListener.CLOSE);
        }
        // Done whether or not the channel was still open, and only once because of the
        // compare-and-set above.
        session.getCompressionContext().end();
      }
    }
  }

  private void closeAllStreams() throws Exception {
    // A snapshot, because each synthetic reset below can close a child and remove it from the map
    // while this loop runs.
    ArrayList<Integer> streamIds =
        new ArrayList<>(channelsByStreamId.keySet());
    if (streamIds.size() > 0) {
      log.warn("Closing streams abruptly due to closed session channel: "
          + streamIds);
      for (Integer streamId : streamIds) {
        RstStreamFrame rststream = new RstStreamFrame();
        rststream.setStreamId(streamId);
        // Each reset takes the normal inbound path as if the peer had sent it, so the stream
        // context closes, its child channel closes and the stream is unbound.
        rststream.setStatusCode(StreamStatusCode.PROTOCOL_ERROR);
        MessageEvent event =
            new UpstreamMessageEvent(ctx.getChannel(), rststream, null);
        handleUpstream(ctx, event);
      }
    }
  }

  @Override
  public void afterAdd(ChannelHandlerContext ctx) throws Exception {
    // Stores the session context that child creation and SpdyStreamSink use; both need it set
    // before they run.
    this.ctx = ctx;
  }

  @Override
  public void afterRemove(ChannelHandlerContext ctx) throws Exception {
    this.ctx = null;
  }

  @Override
  public void beforeAdd(ChannelHandlerContext ctx) throws Exception {
  }

  @Override
  public void beforeRemove(ChannelHandlerContext ctx) throws Exception {
  }

  @Override
  public void releaseExternalResources() {
  }

  // =============================================================
  // ===================== STREAM COMPONENTS =====================
  // =============================================================

  private final class SpdyStreamSink extends AbstractChannelSink {

    /**
     * Terminal sink for every child pipeline. It turns close requests into closeNow and turns
     * writes into session-level downstream events.
     */
    @Override
    public void eventSunk(ChannelPipeline pipeline, ChannelEvent event)
        throws Exception {
      // Events for any other channel type are ignored.
      if (event.getChannel() instanceof SpdyStreamChannel) {
        SpdyStreamChannel channel = (SpdyStreamChannel) event.getChannel();
        if (event instanceof ChannelStateEvent) {
          ChannelStateEvent stateEvent = (ChannelStateEvent) event;
          Object value = stateEvent.getValue();
          ChannelFuture future = stateEvent.getFuture();

          switch (stateEvent.getState()) {
          case OPEN:
            // A close request on the child closes it locally; no frame is sent for the close
            // itself.
            if (Boolean.FALSE.equals(value)) {
              // a close was requested, so close the channel
              channel.closeNow(future);
            }
            break;
          case CONNECTED:
          case BOUND:
            // Disconnect or unbind requests are handled as a close.
            if (value == null) {
              channel.closeNow(future);
            }
            break;
          default:
            break;
          }
        } else if (event instanceof MessageEvent) {
          // A write on a closed child fails its future and fires exceptionCaught on the child, and
          // nothing is sent.
          if (!channel.isOpen()) {
            log.error("Event was written after the channel was closed: {}",
                event.getClass());
            if (log.isDebugEnabled()) {
              log.debug("Event was written after the channel was closed: {}",
                  event);
            }

            ClosedChannelException exception =
                new ClosedChannelException();
            event.getFuture().setFailure(exception);
            Channels.fireExceptionCaught(channel, exception);
            return;
          }

          Object message = ((MessageEvent) event).getMessage();
          if (message instanceof ControlFrame) {
            ControlFrame frame = (ControlFrame) message;
            maybeBindSpdyVersion(frame);
            frame.getHeader().setProtocolVersion(
                session.getSpdyVersion());
          }

          if (message instanceof SynStreamFrame) {
            SynStreamFrame frame = (SynStreamFrame) message;
            // Locks the session so that stream id assignment and the session's record of the
            // SynStream in handleDownstream happen as one step relative to other SynStreams.
            synchronized (session) {
              // Synchronize so the streamId is consistent with the binding
              // step.
              StreamContext stream = session.createStream();
              frame.setStreamId(stream.getId());
              stream.setPriority(frame.getPriority());
              // Registers the child under its new id and announces the id up the child pipeline
              // before the frame is sent.
              channel.setStreamId(stream.getId());

              handleDownstream(SpdySessionHandler.this.ctx, event);
            }
          } else if (message instanceof StreamRelated) {
            // getStreamId asserts a non-zero id, so a child must send its SynStream before any
            // other stream frame.
            final int streamId = channel.getStreamId();
            StreamRelated streamed = (StreamRelated) message;
            // Frames from a child carry id 0 and get the child's stream id stamped here.
            assert streamed.getStreamId() == 0;
            streamed.setStreamId(streamId);
            handleDownstream(SpdySessionHandler.this.ctx, event);
          } else {
            handleDownstream(SpdySessionHandler.this.ctx, event);
          }
        } else {
          // Non-message events such as interest-op changes are passed down the session pipeline
          // unchanged.
          handleDownstream(SpdySessionHandler.this.ctx, event);
        }
      }
    }

    @Override
    public void exceptionCaught(ChannelPipeline pipeline, ChannelEvent event,
        ChannelPipelineException cause) throws Exception {
      // Fails the event's future first, so a writer waiting on it sees the pipeline error.
      event.getFuture().setFailure(cause);
      super.exceptionCaught(pipeline, event, cause);
    }
  }

  /**
   * Child channel for one stream. Config, addresses and interest ops come from the parent session
   * channel, and bound and connected simply mirror isOpen.
   */
  private final class SpdyStreamChannel extends AbstractChannel {

    /**
     * Zero means no stream id has been assigned yet, or the channel has been closed.
     */
    @GuardedBy("this")
    private int streamId = 0;

    private SpdyStreamChannel(Channel parent, ChannelPipeline pipeline,
        ChannelSink sink) {
      super(parent, parent.getFactory(), pipeline, sink);
      // Fired during construction, so the child pipeline sees open, bound and connected before any
      // stream id is assigned.
      Channels.fireChannelOpen(this);
      Channels.fireChannelBound(this, getLocalAddress());
      Channels.fireChannelConnected(this, getRemoteAddress());
    }

    @Override
    public ChannelConfig getConfig() {
      return getParent().getConfig();
    }

    @Override
    public SocketAddress getLocalAddress() {
      return getParent().getLocalAddress();
    }

    @Override
    public SocketAddress getRemoteAddress() {
      return getParent().getRemoteAddress();
    }

    @Override
    public boolean isBound() {
      return isOpen();
    }

    @Override
    public boolean isConnected() {
      return isOpen();
    }

    @Override
    public int getInterestOps() {
      return getParent().getInterestOps();
    }

    void closeNow(ChannelFuture future) {
      // setClosed succeeds only the first time, so the map entry is removed and the closed event
      // fires at most once. The future is marked successful on every call.
      if (setClosed()) {
        synchronized (this) {
          if (streamId != 0) {
            channelsByStreamId.remove(streamId);
            streamId = 0;
          }
        }
        Channels.fireChannelClosed(this);
      }
      future.setSuccess();
    }

    void setStreamId(int streamId) {
      synchronized (this) {
        assert this.streamId == 0;
        this.streamId = streamId;

        // A second channel for the same id is rejected with IllegalStateException. On success a
        // SpdyStreamIdEvent goes up this channel's pipeline right after the lock is released.
        if (channelsByStreamId.putIfAbsent(streamId, this) != null) {
          throw new IllegalStateException(
              "There is already a stream with id " + streamId);
        }
      }
      /*
       * We use a channel event that allows us to inject the SPDY stream id into
       * the pipeline as soon as it's available.
       */
      getPipeline().sendUpstream(
          new SpdyStreamIdEvent(this, streamId));
    }

    /**
     * Zero here means no SynStream has been bound to this channel yet.
     */
    synchronized int getStreamId() {
      assert streamId != 0;
      return streamId;
    }
  }

  /**
   * Allows the SpdyStreamChannel to inform the pipeline of the stream ID as
   * soon as it's available.
   */
  public static final class SpdyStreamIdEvent implements ChannelEvent {
    private final Channel channel;
    private final int streamId;

    public SpdyStreamIdEvent(Channel channel, int streamId) {
      this.channel = channel;
      this.streamId = streamId;
    }

    public int getStreamId() {
      return streamId;
    }

    @Override
    public Channel getChannel() {
      return channel;
    }

    @Override
    public ChannelFuture getFuture() {
      // Returns an already-succeeded future, so nothing can wait on this event.
      return Channels.succeededFuture(channel);
    }

    @Override
    public String toString() {
      return getClass().getName() + "[streamId=" + streamId + "]";
    }
  }

}
