/*
 * Reports a boolean flag, a start time and a metrics object for a tab; the position comes from the
 * tab itself through the one-argument TabEvent constructor.
 */
package com.amazon.cloud9.event;

import com.amazon.cloud9.Tab;
import com.amazon.cloud9.eventbus.EventListener;
import com.amazon.coral.metrics.Metrics;

public class TabSilkScreenFlashDetectedEvent
    extends TabEvent<TabSilkScreenFlashDetectedEvent.Listener> {
  private final boolean isFlashDetected;
  private final long bannerStartTime;
  private final Metrics executionMetrics;

  /**
   * The metrics argument comes before the start time, unlike the field order, so callers must pass
   * the long last.
   */
  public TabSilkScreenFlashDetectedEvent(Tab tab, boolean isFlashDetected,
      Metrics executionMetrics, long bannerStartTime) {
    super(tab);
    this.isFlashDetected = isFlashDetected;
    this.bannerStartTime = bannerStartTime;
    this.executionMetrics = executionMetrics;
  }

  @Override
  public void post(TabSilkScreenFlashDetectedEvent.Listener listener) {
    listener.handle(this);
  }

  @Override
  public Class<TabSilkScreenFlashDetectedEvent.Listener> getListenerClass() {
    return TabSilkScreenFlashDetectedEvent.Listener.class;
  }

  public boolean isFlashDetected() {
    return isFlashDetected;
  }

  /**
   * Returned exactly as stored; the constructor does no unit conversion.
   */
  public long getBannerStartTime() { return bannerStartTime; }

  public Metrics getExecutionMetrics() {
    return executionMetrics;
  }

  public interface Listener extends EventListener {
    void handle(TabSilkScreenFlashDetectedEvent event);
  }
}
