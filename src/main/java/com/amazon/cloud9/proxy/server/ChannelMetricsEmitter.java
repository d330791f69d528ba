/*
 * Emits a metrics record once a minute with the number of open Netty channels. start() may be
 * called only once; it schedules the task, and each run reschedules itself at its end. Reporting
 * therefore continues until a timeout is cancelled, after which the run returns without
 * rescheduling.
 */
package com.amazon.cloud9.proxy.server;

import com.amazon.cloud9.concurrency.Timer;
import com.amazon.cloud9.metrics.MetricsUtil;
import com.amazon.coral.metrics.Metrics;
import com.amazon.coral.metrics.MetricsFactory;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.measure.unit.Unit;

import org.jboss.netty.channel.C9AbstractChannels;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.TimerTask;

public class ChannelMetricsEmitter
{
  private static final int intervalMillis = 1000 * 60;
  private final AtomicBoolean isStarted = new AtomicBoolean(false);

  private final Timer timer;
  private final MetricsFactory metricsFactory;
  /**
   * Start of the current interval: the first run measures from construction and later runs from
   * the previous run, so with start() called right after construction each duration is about 60 s.
   */
  private long timestamp = System.nanoTime();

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

      final Metrics metrics = metricsFactory.newMetrics();
      metrics.addProperty("Operation", "ChannelMetricsEmitter");
      metrics.addCount("ChannelsOpen", C9AbstractChannels.getOpenChannels().size(), Unit.ONE);

      MetricsUtil.endUnitOfWork(metrics, duration);
      metrics.close();

      schedule();
    }
  };

  public ChannelMetricsEmitter(Timer timer, MetricsFactory metricsFactory)
  {
    this.timer = timer;
    this.metricsFactory = metricsFactory;
  }

  public ChannelMetricsEmitter start()
  {
    if (!isStarted.compareAndSet(false, true))
      throw new IllegalStateException("start() was already called.");

    schedule();
    return this;
  }

  private void schedule()
  {
    timer.newTimeout(task, intervalMillis, TimeUnit.MILLISECONDS);
  }
}
