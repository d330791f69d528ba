/*
 * Reports once a minute how many SPDY streams a session holds open and which of them stayed open
 * across two samples. start() schedules a timer task that reschedules itself; stop(), or
 * stopOnClose once the given channel closes, cancels it. Each run compares the current open stream
 * IDs with those from the previous run. It then emits a metrics record with the start time, the
 * open count and the stale IDs.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.concurrency.Timer;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;
import com.amazon.spdy.transport.netty.SpdySessionHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.measure.unit.Unit;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

public class SpdySessionHandlerMetricsEmitter
{
  private static final int intervalMillis = 1000 * 60;

  private final AtomicBoolean isStarted = new AtomicBoolean(false);
  private final AtomicBoolean isStopped = new AtomicBoolean(false);
  private final SpdySessionHandler streams;
  private final Timer timer;
  private final MetricsFactory metricsFactory;
  private long timestamp = System.nanoTime();
  /**
   * Stream IDs from the previous run; each run replaces the set instead of changing it, and it is
   * empty before the first run.
   */
  private Set<Integer> lastStreamIds = new HashSet<Integer>();
  /**
   * Timeout from the most recent schedule() call, which stop() cancels.
   */
  private AtomicReference<Timeout> lastTimeout = new AtomicReference<Timeout>();

  private final TimerTask task = new TimerTask()
  {
    @Override
    public void run(Timeout timeout) throws Exception
    {
      if (timeout.isCancelled())
        return;

      long now = System.nanoTime();
      long duration = now - timestamp;
      timestamp = now;

      Set<Integer> nextStreamIds = new HashSet<Integer>();
      Set<Integer> stubbornStreamIds = new HashSet<Integer>();
      for (Integer streamId : streams.getOpenChannels().keySet())
      {
        // streams still open since the previous check are reported as stale
        if (lastStreamIds.contains(streamId))
          stubbornStreamIds.add(streamId);
        // Example: previous IDs {1, 3} and open IDs {3, 5} give stale IDs {3} and StreamsOpen 2.
        nextStreamIds.add(streamId);
      }
      lastStreamIds = nextStreamIds;


      final Metrics metrics = metricsFactory.newMetrics();
      metrics.addProperty("Operation", "SpdySessionHandlerMetricsEmitter");
      metrics.addDate("StartTime", timer.getCurrentTimeMillis());
      metrics.addCount("StreamsOpen", lastStreamIds.size(), Unit.ONE);
      metrics.addProperty("StaleStreamIds", stubbornStreamIds.toString());

      MetricsUtil.endUnitOfWork(metrics, duration);
      metrics.close();

      schedule();
    }
  };

  public SpdySessionHandlerMetricsEmitter(SpdySessionHandler streams, Timer timer, MetricsFactory metricsFactory)
  {
    this.streams = streams;
    this.timer = timer;
    this.metricsFactory = metricsFactory;
  }

  public SpdySessionHandlerMetricsEmitter start()
  {
    if (!isStarted.compareAndSet(false, true))
      throw new IllegalStateException("start() was already called.");

    schedule();
    return this;
  }

  /**
   * Returns this so the call can be chained after start(); if the channel closes before start()
   * was called, stop throws IllegalStateException inside the close listener.
   */
  public SpdySessionHandlerMetricsEmitter stopOnClose(Channel channel)
  {
    channel.getCloseFuture().addListener(new ChannelFutureListener()
                                         {
                                           @Override
                                           public void operationComplete(ChannelFuture channelFuture) throws Exception
                                           {
                                             SpdySessionHandlerMetricsEmitter.this.stop();
                                           }
                                         }
    );
    return this;
  }

  public void stop()
  {
    if (!isStarted.get())
      throw new IllegalStateException("start() has not been called.");

    // Cancels the pending run; a run already in progress sees the flag and cancels its own
    // reschedule.
    isStopped.set(true);
    lastTimeout.get().cancel();
  }

  private void schedule()
  {
    Timeout timeout = timer.newTimeout(task, intervalMillis, TimeUnit.MILLISECONDS);
    lastTimeout.set(timeout);
    // The flag is checked after the timeout is stored. A stop that lands between newTimeout and
    // set is then still caught: either stop cancels the stored timeout or this check does.
    if (isStopped.get())
      timeout.cancel();
  }
}
