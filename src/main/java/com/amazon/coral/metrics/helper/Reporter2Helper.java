package com.amazon.coral.metrics.helper;

import com.amazon.coral.metrics.Group;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.Reporter2;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;

/**
 * Helper methods related to {@link Reporter2} support.
 */
public class Reporter2Helper {

  /**
   * Cast the specified <code>reporter</code> to a {@link Reporter2} if it implements that interface.
   *
   * @param reporter A reporter.
   * @return The cast reporter instance, or <code>null</code> if it does not implement the {@link Reporter2} interface.
   */
  public static Reporter2 asReporter2(Reporter reporter) {
    Reporter2 r2 = null;
    // instanceof is false for null, so a null reporter gives null instead of throwing.
    if (reporter instanceof Reporter2) {
      r2 = (Reporter2) reporter;
    }
    return r2;
  }

  /**
   * The standard logic for a facade which adds metrics data to a delegate {@link Reporter}.
   * If the reporter is of type {@link Reporter2} then delegate to it for metric recording.
   * Otherwise, log a warning advising that we cannot delegate.
   *
   * @param group           The metrics group.
   * @param name            The metrics name.
   * @param value           The metrics value.
   * @param unit            The metrics unit.
   * @param dims            The metrics dimensions.
   * @param log             The logger to use if necessary.
   * @param implementingType The fq type of the object we are delegating on behalf of.
   * @param delegateReporter A reporter.
   */
  public static void stdDelegatingAddMetric(Group group, String name, double value, Unit<?> unit, Dimension[] dims,
                                            Log log, Class<?> implementingType, Reporter delegateReporter) {
    Reporter2 r2 = asReporter2(delegateReporter);
    if (r2 == null) {
      // The value, unit and dimensions are dropped; only group and name are logged.
      // delegateReporter must be non-null, since getClass() is called on it here.
      logDelegatingReporter2Warn(log, implementingType, delegateReporter.getClass(), true
          , "metric.group =", ((group == null) ? "null" : group.getName())
          , "metric.name =", name
      );
    } else {
      r2.addMetric(group, name, value, unit, dims);
    }
  }

  /**
   * The standard logic for a facade which adds ratio data to a delegate {@link Reporter}.
   * If the reporter is of type {@link Reporter2} then delegate to it for ratio recording.
   * Otherwise, log a warning advising that we cannot delegate.
   *
   * @param group           The ratio group.
   * @param name            The ratio name.
   * @param ratio           The ratio value.
   * @param goodCount       The good count.
   * @param dims            The metrics dimensions.
   * @param log             The logger to use if necessary.
   * @param implementingType The fq type of the object we are delegating on behalf of.
   * @param delegateReporter A reporter.
   */
  public static void stdDelegatingAddRatio(Group group, String name, double ratio, int goodCount, Dimension[] dims,
                                            Log log, Class<?> implementingType, Reporter delegateReporter) {
    Reporter2 r2 = asReporter2(delegateReporter);
    if (r2 == null) {
      // As with metrics, the ratio and good count are lost and only identifying names reach the
      // log.
      logDelegatingReporter2Warn(log, implementingType, delegateReporter.getClass(), true
          , "ratio.group =", ((group == null) ? "null" : group.getName())
          , "ratio.name =", name
      );
    } else {
      r2.addRatio(group, name, ratio, goodCount, dims);
    }
  }

  /**
   * Log a warning that a configured reporter does not implement the Reporter2 interface.
   */
  public static void logDelegatingReporter2Warn(Log log, Class<?> reportingType, Class<?> badReporterClass
                            , boolean includeExceptionWithStackTrace, Object... callContext) {
    // Checking first skips building the message and the stack-trace exception when warnings are
    // off.
    if (log.isWarnEnabled()) {
      // 512 is only an initial capacity; the builder grows for longer context.
      StringBuilder s = new StringBuilder(512);
      s.append(reportingType.getSimpleName());
      s.append(" configured with reporter or reporter factory of type [");
      s.append(badReporterClass);
      s.append("] does not support the ");
      s.append(Reporter2.class.getSimpleName());
      s.append(" interface. Any calls to .addMetric(...) or .addRatio(...) will be lost. See ");
      s.append("See https://wiki.example/index.php/Coral/Metrics/Manual/MetricsLine");
      // Null when a caller passes an explicit null array; null elements print as "null".
      if (callContext != null) {
        for (Object o : callContext) {
          s.append(" ");
          s.append(o);
        }
      }
      if (includeExceptionWithStackTrace) {
        // The exception is never thrown; it only carries the caller's stack into the log so the
        // calling site can be found.
        log.warn(s.toString(), new Exception("Exception included for stack trace.").fillInStackTrace());
      } else {
        log.warn(s.toString());
      }
    }
  }

  private Reporter2Helper() {
    /* Prevent instantiation outside this class. */
  }

}
