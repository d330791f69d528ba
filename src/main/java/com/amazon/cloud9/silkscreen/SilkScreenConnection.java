package com.amazon.cloud9.silkscreen;

import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;
import com.amazon.cloud9.proxy.HostnameVerificationHandler;
import com.google.protobuf.ExtensionRegistryLite;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.SslOioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;
import org.jboss.netty.handler.codec.protobuf.ProtobufEncoder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SilkScreenConnection handles the connection to a SilkScreen endpoint.
 * This is a one-time use object: the client write thread can only be
 * started once.
 *
 * After close() is called, the next connectionClosed listener callback
 * will be the last event.
 */
public class SilkScreenConnection {
  /**
   * Used both as the connect timeout in milliseconds and as the hostname verification timeout
   * given to the handler.
   */
  private static final int CONNECT_TIMEOUT = 10000;
  private static final Logger log = LoggerFactory.getLogger(SilkScreenConnection.class);

  /**
   * Set on the I/O thread in channelConnected and read from send, close and the write thread, so
   * it is volatile. It is null until the first connection succeeds.
   */
  private volatile Channel channel;
  /**
   * A single thread runs connect, close and the resource release in onDestroy in submission order.
   * After onDestroy shuts it down, further submissions are rejected.
   */
  private final ExecutorService downstreamExecutor = Executors.newSingleThreadExecutor(
      new LoggingNamedThreadFactory("SilkScreen downstream events", log));
  private final Listener listener;
  private final BlockingQueue<SilkScreenTypes.ClientEvent> clientEventQueue;
  private final HostnameVerifier hostnameVerifier;
  private final ChannelFactory nonsecureChannelFactory;
  private final ChannelFactory secureChannelFactory;
  private final Thread clientEventThread;

  public SilkScreenConnection(SSLContext sslContext, Listener listener, HostnameVerifier hostnameVerifier) {
    this.listener = listener;
    // Holds at most 100 pending events; send drops the oldest ones once it is full.
    clientEventQueue = new ArrayBlockingQueue<SilkScreenTypes.ClientEvent>(100);
    this.hostnameVerifier = hostnameVerifier;

    // The cached thread pool will reuse threads if they are available for a keep-alive of 60
    // seconds.
    ExecutorService executor = Executors
        .newCachedThreadPool(new LoggingNamedThreadFactory("SilkScreen IO", log));

    nonsecureChannelFactory = new OioClientSocketChannelFactory(executor);
    secureChannelFactory =
        new SslOioClientSocketChannelFactory(executor, sslContext.getSocketFactory(), 8192);

    // The only writer to the channel. It starts in channelConnected after channel is set, so the
    // loop never sees a null channel. An interrupt or a write failure ends it for good.
    clientEventThread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          while (true) {
            channel.write(clientEventQueue.take());
          }
        } catch (InterruptedException ie) {
          log.debug("ClientEvent thread stopped.");
        } catch (Exception e) {
          log.warn("ClientEvent thread stopping due to exception", e);
        }
        // Drops events left behind, since a stopped thread never sends them.
        clientEventQueue.clear();
      }
    }, "SilkScreen client writes");
  }

  public void connect(final InetSocketAddress address, final boolean isSecure) {
    try {
      downstreamExecutor.submit(new Runnable() {
        @Override
        public void run() {
          connectSynchronous(address, isSecure);
        }
      });
    } catch (RejectedExecutionException e) {
      // Happens after onDestroy has shut the executor down; the connect is skipped.
      log.warn(e.getMessage(), e);
    }
  }

  private void connectSynchronous(final InetSocketAddress address, final boolean isSecure) {
    if (log.isDebugEnabled()) {
      log.debug("connecting to " + address + (isSecure ? " over SSL " : ""));
    }

    // Both factories share one cached pool, so blocking sockets can take one thread each.
    ChannelFactory factory = isSecure ? secureChannelFactory : nonsecureChannelFactory;
    ClientBootstrap bootstrap = new ClientBootstrap(factory);
    bootstrap.setOption("reuseAddress", true);
    bootstrap.setOption("connectTimeoutMillis", CONNECT_TIMEOUT);

    // Set up the event pipeline factory.
    bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
      // Upstream events pass handlers first to last; downstream writes pass them last to first.
      public ChannelPipeline getPipeline() throws Exception {
        ChannelPipeline pipeline = Channels.pipeline();
        if (isSecure) {
          // Goes first so the SSL hostname is checked before any frame is decoded or sent.
          pipeline.addLast("hostVerify", new HostnameVerificationHandler(hostnameVerifier,
              CONNECT_TIMEOUT));
        }
        //The LengthFieldBasedFrameDecoder reads the size of the
        //protobuf message from a 32 bit int prefix.  The maxFrameLength is 64K.
        pipeline.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(
            65536, 0, 4, 0, 4));
        // Every frame becomes a ServerEvent, which lets messageReceived cast without checking.
        pipeline.addLast("protobufDecoder", new ProtobufLiteDecoder(
            SilkScreenTypes.ServerEvent.getDefaultInstance(),
            ExtensionRegistryLite.getEmptyRegistry()));
        // Runs after protobufEncoder on the way out. A 300-byte message goes out as 304 bytes, and
        // the decoder strips the same 4 bytes on the way in.
        pipeline.addLast("frameEncoder", new LengthFieldPrepender(4));
        pipeline.addLast("protobufEncoder", new ProtobufEncoder());
        pipeline.addLast("eventHandler", new ServerEventHandler());
        return pipeline;
      }
    });

    // Returns at once; success arrives as channelConnected and failure as exceptionCaught.
    bootstrap.connect(address);
  }

  /**
   * Send the specified event to the server.
   * If too many events are submitted, old ClientEvents will be
   * discarded.
   *
   * @param event the ClientEvent to send
   */
  public void send(SilkScreenTypes.ClientEvent event) {
    // Events sent before the connection is up, or after it drops, are lost rather than queued.
    if (channel == null || !channel.isConnected()) {
      log.warn("Dropping event due to closed channel.");
    } else {
      // ensure that we always post the latest event by dropping the oldest ones.
      while (!clientEventQueue.offer(event)) {
        clientEventQueue.poll();
      }
    }
  }

  /**
   * Close the channel.
   * Any later asynchronous callback for this SilkScreenConnection will be
   * the channel closed event.
   */
  public void close() {
    // Does nothing until a channel has been set by a successful connection.
    if (channel == null || !channel.isOpen()) {
      return;
    }

    try {
      downstreamExecutor.submit(new Runnable() {
        @Override
        public void run() {
          // Stops the writer first so it does not take queued events for a closing channel.
          clientEventThread.interrupt();
          channel.close();
        }
      });
    } catch (RejectedExecutionException e) {
      // Rejected execution implies that the downstream executor
      // is shutting down
      log.error(e.getMessage(), e);
    }
  }

  public void onDestroy() {
    // Make sure that the channel is closing.
    close();

    // Queued behind the close task on the same single thread, so the channel closes before the
    // factories release their threads. A second call throws RejectedExecutionException because the
    // executor is already shut down.
    downstreamExecutor.execute(new Runnable() {
      @Override
      public void run() {
        nonsecureChannelFactory.releaseExternalResources();
        secureChannelFactory.releaseExternalResources();

        // Now that all the external resources have been released, discard
        // the downstream executor.
        downstreamExecutor.shutdown();
      }
    });
  }

  private class ServerEventHandler extends SimpleChannelHandler {
    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
      // This will be the last event by the connection.
      log.debug("Channel closed");

      // Also covers a close started by the server, which never passes through close().
      clientEventThread.interrupt();

      listener.onConnectionClosed();
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
      log.debug("Channel disconnected");
      // Routes a dropped connection through close() so channelClosed follows it.
      close();
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
      log.debug("Channel connected");
      channel = ctx.getChannel();
      // A Thread can start only once, so a second successful connection on this object throws
      // IllegalThreadStateException here.
      clientEventThread.start();

      listener.onConnected();
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
      SilkScreenTypes.ServerEvent event = (SilkScreenTypes.ServerEvent) e.getMessage();
      listener.onReceivedEvent(event);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
      log.error("SilkScreen/Netty exception", e.getCause());
      // Oversized frames over 64K and failed connects also land here and end the connection.
      close();
    }
  }

  public interface Listener {
    void onConnected();

    void onConnectionClosed();

    void onReceivedEvent(SilkScreenTypes.ServerEvent event);
  }
}
