package com.amazon.cloud9.proxy.endpoint;

import com.amazon.cloud9.concurrency.LoggingNamedThreadFactory;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains utilities to evaluate the connect latency over network to one or more endpoints.
 */
public class EndpointEvaluator {

  /**
   * The logger instance.
   */
  private static final Logger log = LoggerFactory.getLogger(EndpointEvaluator.class);

  /**
   * The maximum number of addresses allowed for ping.
   */
  public static final int MAX_ADDRESSES = 100;

  // The channel factory
  private final ClientSocketChannelFactory channelFactory;

  /**
   * The default constructor.
   */
  public EndpointEvaluator() {
    // Null selects the default blocking-IO factory backed by a cached thread pool.
    this(null);
  }

  /**
   * The constructor
   * @param channelFactory optional channel factory to use when socket connecting.
   */
  public EndpointEvaluator(final ClientSocketChannelFactory channelFactory) {
    if (channelFactory == null) {
      this.channelFactory = new OioClientSocketChannelFactory(
          Executors.newCachedThreadPool(new LoggingNamedThreadFactory("EndpointEvaluator-Worker", log)));
    } else {
      this.channelFactory = channelFactory;
    }
  }

  /**
   * Evaluate latency to this endpoint.
   * @param address the address to evaluate.
   * @param timeoutInMillis the total amount of time to wait.
   * @return the latency of ping in millis or -1 if request timed out.
   */
  public long ping(final InetSocketAddress address, final int timeoutInMillis) throws InterruptedException {
    if (address == null) {
      throw new IllegalArgumentException("address is null");
    }
    final SortedMap<Long, List<InetSocketAddress>> latencies = ping(
            Collections.singletonList(address), 1, timeoutInMillis);
    // -1 means no response within the timeout. Otherwise this is the lowest, and here only,
    // latency key.
    return latencies.isEmpty() ? -1 : latencies.keySet().iterator().next();
  }

  /**
   * Evaluate latency to one or more endpoints. Endpoints are returned keyed by latency with the lowest
   * latencies first. Endpoints with timeouts are omitted.
   * @param addresses the addresses to evaluate.
   * @param minimumResponses the number of responses to wait for before returning.
   * @param timeoutInMillis the total amount of time to wait.
   * @return the latency for each endpoint, or empty if all requests timed out.
   */
  public SortedMap<Long, List<InetSocketAddress>> ping(final List<InetSocketAddress> addresses,
                                                       final int minimumResponses, final int timeoutInMillis)
          throws InterruptedException {

    if (minimumResponses <= 0) {
      throw new IllegalArgumentException(
              "minimumResponses of " + minimumResponses + " is not valid. Must be positive integer");
    }

    if (addresses == null || addresses.isEmpty()) {
      throw new IllegalArgumentException("address list is null or empty");
    }

    if (addresses.size() > MAX_ADDRESSES) {
      throw new IllegalArgumentException("address list too large");
    }

    // Negative timeouts aren't allowed, but a zero timeout is a practical guarantee of non-response, and can
    // correctly be output as a list of non-responsive endpoints.
    if (timeoutInMillis < 0) {
      throw new IllegalArgumentException("timeout must be non-negative");
    }

    // Clamp so the latch can still reach zero when every address answers. Example:
    // minimumResponses 5 with 3 addresses waits for 3.
    final int min = Math.min(minimumResponses, addresses.size());
    // The wait ends as soon as min responses arrive. Attempts still in flight are cancelled below
    // and do not appear in the result.
    final CountDownLatch doneSignal = new CountDownLatch(min);
    // A concurrent queue, because the listener adds entries from worker threads.
    final Queue<ConnectLatency> latencies = new ConcurrentLinkedQueue<ConnectLatency>();
    final ConnectLatencyListener listener = new MyLatencyListener(latencies, doneSignal);

    final ClientBootstrap bootstrap = new ClientBootstrap(channelFactory);
    // The same timeout bounds each connect attempt and also the overall wait below.
    bootstrap.setOption("connectTimeoutMillis", timeoutInMillis);
    bootstrap.getPipeline().addLast("connect latency handler", new ConnectLatencyChannelHandler(listener));

    final List<ChannelFuture> futures = new LinkedList<ChannelFuture>();
    for (InetSocketAddress address : addresses) {
      final ChannelFuture future = bootstrap.connect(address);
      future.addListener(new MyFutureListener(address));
      futures.add(future);
    }

    try {

      // Should return as soon as the right number of ping responses arrives.
      long timeoutMillis = timeoutInMillis;
      try {
        doneSignal.await(timeoutMillis, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        log.warn("ping operation interrupted");
        // Rethrow for signaling by client
        throw e;
      }

    } finally {

      // Clean up all the channels.
      for (ChannelFuture future : futures) {
        // This runs on interrupt too, so no channel is left open. Cancelled attempts are not
        // logged by MyFutureListener.
        future.cancel();
        future.getChannel().close();
      }
    }

    final SortedMap<Long, List<InetSocketAddress>> results = new TreeMap<Long, List<InetSocketAddress>>();
    // Endpoints with equal latency share one list. Endpoints that did not answer never appear.
    for (ConnectLatency element : latencies) {
      List<InetSocketAddress> list = results.get(element.getLatency());
      if (list == null) {
        list = new LinkedList<InetSocketAddress>();
        results.put(element.getLatency(), list);
      }
      list.add(element.getAddress());
    }
    return results;
  }

  /**
   * Logs a warning when a connection attempt fails for a reason other than cancellation.
   */
  private static class MyFutureListener implements ChannelFutureListener {

    private final InetSocketAddress address;

    public MyFutureListener(final InetSocketAddress address) {
      this.address = address;
    }

    @Override
    public void operationComplete(final ChannelFuture future) {
      // Cancellation comes from the cleanup in ping, so only real connect failures are logged.
      if (!future.isSuccess()) {
        if (!future.isCancelled()) {
          String cause = "unknown failure";
          if (future.getCause() != null) {
            cause = future.getCause().getMessage();
          }
          log.warn("unable to connect to " + address.toString() + ": " + cause);
        }
      }
    }
  }

  /**
   * Used to store latencies into a common queue and count down the done signal.
   */
  private static class MyLatencyListener implements ConnectLatencyListener {

    private final Queue<ConnectLatency> latencies;

    private final CountDownLatch doneSignal;

    MyLatencyListener(final Queue<ConnectLatency> latencies, final CountDownLatch doneSignal) {
      this.latencies = latencies;
      this.doneSignal = doneSignal;
    }

    @Override
    public void onConnectComplete(final InetSocketAddress address, long latencyInMillis) {
      latencies.add(new ConnectLatency(address, latencyInMillis));
      // The entry is added before counting down, so the waiting thread sees it once the latch
      // releases.
      doneSignal.countDown();
    }
  }

  /**
   * Stores the latency and the endpoint associated with the latency.
   */
  private static class ConnectLatency {

    // The endpoint
    private final InetSocketAddress address;

    // The latency in millis.
    private final long latency;

    ConnectLatency(final InetSocketAddress address, final long latency) {
      this.address = address;
      this.latency = latency;
    }

    InetSocketAddress getAddress() {
      return address;
    }

    long getLatency() {
      return latency;
    }

    @Override
    public String toString() {
      return address.toString() + " " + latency + "ms";
    }
  }
}
