/*
 * Logs startup timing marks when the tracing knob is on. Each mark gives the time since this class
 * loaded and the time since the previous mark on the same thread. Times come from System.nanoTime
 * and are reported in milliseconds.
 */
package com.amazon.cloud9.profiler;

import com.amazon.cloud9.android.knobs.Knobs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrowserStartTracing {
  private static final long startTimeNanos = System.nanoTime();

  /**
   * Kept per thread and starting at startTimeNanos, so the first mark on a new thread shows its
   * delta from class load.
   */
  private static final ThreadLocal<Long> lastTimeNanos = new ThreadLocal<Long>() {
    @Override
    protected Long initialValue() {
      return startTimeNanos;
    }
  };

  /**
   * Read once when the class loads, so later changes to the knob are not seen.
   */
  private static final boolean enabled =
      Knobs.get("cloud9_enable_startup_tracing", false);

  private static final Logger log = LoggerFactory.getLogger(BrowserStartTracing.class);

  /**
   * Not gated by the knob, so it returns milliseconds since class load even when tracing is off.
   */
  public static double getDiffFromStart() {
    long timeNowNanos = System.nanoTime();
    long diffNanos = timeNowNanos - startTimeNanos;
    return toMilliseconds(diffNanos);
  }

  public static void mark(String event) {
    if (!enabled) {
      return;
    }
    long threadId = Thread.currentThread().getId();
    long timeNowNanos = System.nanoTime();
    long diffNanos = timeNowNanos - lastTimeNanos.get();
    long timeSinceStartNanos = timeNowNanos - startTimeNanos;
    lastTimeNanos.set(timeNowNanos);
    double diffMillis = toMilliseconds(diffNanos);
    double timeSinceStartMillis = toMilliseconds(timeSinceStartNanos);
    // For thread 12 at 153.456 ms since start and 20.5 ms since its last mark, the line is "[12]
    // 153.46ms  Δ   20.50ms " followed by the event.
    log.info(String.format("[%d] %8.2fms  Δ%8.2fms ", threadId, timeSinceStartMillis, diffMillis)
        + event);
  }

  public static void header(String event) {
    if (!enabled) {
      return;
    }
    long threadId = Thread.currentThread().getId();
    log.info(" ");
    log.info("[" + threadId + "] " + event + ":");
  }

  private static double toMilliseconds(long nanoseconds) {
    return ((double) nanoseconds) / 1e6;
  }
}
