/*
 * Forwards each metrics call to an array of reporters under one group, logging reporter failures
 * instead of propagating them. Construction calls beginReport on every reporter, and close calls
 * endReport once. Every record method and newMetrics first check the closed flag, then loop over
 * the reporters. Child instances from newMetrics share the same reporters and factory but carry
 * their own group. addMetric and addRatio reach only reporters that also implement Reporter2, and
 * a throttled warning reports when none do.
 */
package com.amazon.coral.metrics;

import com.amazon.coral.metrics.helper.Dimension;
import com.amazon.coral.metrics.reporter.Reporter;
import com.amazon.coral.metrics.reporter.Reporter2;

import javax.measure.unit.Unit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides basic and recommended Metrics functionality that forwards
 * every call to a set of Reporter instances.
 */
class DefaultMetrics
extends Metrics {

	/**
	 * Blackout period, in nanoseconds, for misconfiguration logs.
	 * Defaults to thirty seconds.
	 */
	protected static final long MISCONFIG_LOG_BLACKOUT_NS = 30 * (long)1e9;

	/**
	 * Logger used by the two-argument constructor, which receives no logger from its caller.
	 */
	private static final Log DEFAULT_LOG = LogFactory.getLog(DefaultMetrics.class);

	/** Time of the last misconfiguration log; used on a best-effort basis to throttle
	 *  those messages, so races between threads only let a few extra logs through. */
	protected static volatile long _lastMisconfigLog = System.nanoTime();

	private final DefaultMetricsFactory factory;
	private final Group group;
	private final Reporter[] reporters;
	/**
	 * Set by close and never cleared; throwOnClosed reads it on every later call.
	 */
	private volatile boolean closed = false;
	/**
	 * Records where close ran, but only if TRACE logging was enabled at that moment; otherwise it
	 * stays null, which selects the other message in throwOnClosed.
	 */
	private volatile Throwable closedTrace;
	private final Log log;

	/**
	 * Static, so the cap in logNull counts warnings across all instances, not per instance.
	 */
	private static volatile int numNullsLogged = 0;

	private DefaultMetrics(final DefaultMetricsFactory factory, final Log log, final Group group, final Reporter... reporters) {
		this.factory = factory;
		this.group = group;
		this.reporters = reporters;
		this.log = log;

		// A reporter that fails in beginReport is logged and skipped, so construction continues
		// and the remaining reporters still get beginReport.
		for (final Reporter reporter : reporters) {
			try {
				reporter.beginReport();
			} catch (final Throwable t) {
				reporterError(t);
			}
		}
	}

	/**
	 * @param reporters stewardship of this array and the Reporter objects of which it is comprised
	 *                  should be transferred to this instance.
	 */
	DefaultMetrics(final DefaultMetricsFactory factory, final Reporter... reporters) {
		this(factory, DEFAULT_LOG, reporters);
	}

	/**
	 * @param reporters stewardship of this array and the Reporter objects of which it is comprised
	 *                  should be transferred to this instance.
	 */
	DefaultMetrics(final DefaultMetricsFactory factory, final Log log, final Reporter... reporters) {
		// Each instance built this way gets a group from a new GroupBuilder; scoped children come
		// from newMetrics(Group) instead.
		this(factory, log, new GroupBuilder().newGroup(), reporters);
	}

	@Override
	@Deprecated
	public MetricsFactory getMetricsFactory() {
		return factory;
	}

	@Override
	public void close() {
		// The flag makes close idempotent: a second call does nothing, so each reporter gets
		// endReport at most once from this instance.
		if (!closed) {
			closed = true;
			if (log.isTraceEnabled()) {
				// Captured before any endReport runs; throwOnClosed attaches it as the cause so
				// later misuse shows where the close happened.
				closedTrace = new Throwable("Trace for metrics instance closure.").fillInStackTrace();
			}
			for (final Reporter reporter : reporters) {
				try {
					reporter.endReport();
				} catch (final Throwable t) {
					reporterError(t);
				}
			}
		}
	}

	@Override
	public Metrics newMetrics(final Group group) {
		throwOnClosed();
		// The child shares this reporters array, so its constructor calls beginReport again on the
		// same reporters, and closing the child calls endReport on them; closing this instance
		// does not close the child.
		return new DefaultMetrics(factory, log, group, reporters);
	}

	@Override
	public void addProperty(final String name, final CharSequence value) {
		throwOnClosed();
		// Nulls are only reported through logNull; the call still goes on to every reporter with
		// the null values.
		if (name == null || value == null) {
			logNull();
		}
		for (final Reporter reporter : reporters) {
			try {
				reporter.addProperty(group, name, value);
			} catch (final Throwable t) {
				reporterError(t);
			}
		}
	}

	@Override
	public void addDate(final String name, final double value) {
		throwOnClosed();
		if (name == null) {
			logNull();
		}
		for (final Reporter reporter : reporters) {
			try {
				reporter.addDate(group, name, value);
			} catch (final Throwable t) {
				reporterError(t);
			}
		}
	}

	@Override
	public void addCount(final String name, final double value, final Unit<?> unit, final int repeatCount) {
		throwOnClosed();
		if (name == null || unit == null) {
			logNull();
		}
		for (final Reporter reporter : reporters) {
			try {
				reporter.addCount(group, name, value, unit, repeatCount);
			} catch (final Throwable t) {
				reporterError(t);
			}
		}
	}

	@Override
	public void addLevel(final String name, final double value,
	                     final Unit<?> unit, final int repeatCount) {
		throwOnClosed();
		if (name == null || unit == null) {
			logNull();
		}
		for (final Reporter reporter : reporters) {
			try {
				reporter.addLevel(group, name, value, unit, repeatCount);
			} catch (final Throwable t) {
				reporterError(t);
			}
		}
	}

	@Override
	public void addTime(final String name, final double value,
	                    final Unit<?> unit, final int repeatCount) {
		throwOnClosed();
		if (name == null || unit == null) {
			logNull();
		}
		for (final Reporter reporter : reporters) {
			try {
				reporter.addTime(group, name, value, unit, repeatCount);
			} catch (final Throwable t) {
				reporterError(t);
			}
		}
	}
	
	@Override
	public void addMetric(final String name,
	                      final double value,
	                      final Unit<?> unit,
	                      final Dimension... dimensions) {
		throwOnClosed();
		
		// Unlike the older add methods, a null name or unit here throws instead of only being
		// logged.
		if (name == null) {
			throw new NullPointerException("name");
		}
		
		if (unit == null) {
			throw new NullPointerException("unit");
		}
		
		boolean loggedOnce = false;
		
		for (final Reporter reporter : reporters) {
			if (reporter instanceof Reporter2) {
				// Set once any Reporter2 is found, even if its call then fails, so the warning
				// below means no capable reporter exists, not that one failed.
				loggedOnce = true;
				try {
					((Reporter2) reporter).addMetric(group, name, value, unit, dimensions);
				} catch (Exception e) {
					reporterError(e);
				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug(String.format(
							"Reporter of type [%s] does not support the %s interface, and so cannot process calls to addMetric. " + 
							"Attempted to add metric with name [%s]. See https://wiki.example/index.php/Metrics/Manual/MetricsLine", 
							reporter.getClass(), Reporter2.class.getSimpleName(), name));
				}
			}
		}
		
		if (!loggedOnce) {
			logReporter2Misconfiguration(name);
		}
	}
	
	@Override
	public void addRatio(final String name,
	                     final double ratio,
	                     final int normalization,
	                     final Dimension... dimensions) {
		throwOnClosed();
		
		if (name == null) {
			throw new NullPointerException("name");
		}
		
		boolean loggedOnce = false;
		
		for (final Reporter reporter : reporters) {
			if (reporter instanceof Reporter2) {
				loggedOnce = true;
				try {
					((Reporter2) reporter).addRatio(group, name, ratio, normalization, dimensions);
				} catch (Exception e) {
					reporterError(e);
				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug(String.format(
							"Reporter of type [%s] does not support the %s interface, and so cannot process calls to addRatio. " + 
							"Attempted to add metric with name [%s]. See https://wiki.example/index.php/Metrics/Manual/MetricsLine", 
							reporter.getClass(), Reporter2.class.getSimpleName(), name));
				}
			}
		}
		
		if (!loggedOnce) {
			logReporter2Misconfiguration(name);
		}
	}

	protected void throwOnClosed() {
		if (closed) {
			// A null trace means TRACE logging was off at close time, so the message explains how
			// to get one instead of attaching it.
			if (closedTrace == null) {
				throw new IllegalStateException("Metrics instances may not be used once closed. Enable "+
						"TRACE logging for DefaultMetrics to see a stack trace showing when this instance was closed.");
			}
			throw new IllegalStateException("Metrics instances may not be used once closed. The cause " +
					"property for this exception includes a trace for when this instance was closed.", closedTrace);
		}
	}

	protected boolean throttleMisconfigurationLog() {
		// Returns false, meaning log, only once more than the 30-second blackout has passed, and
		// then restarts the window. With the last log at 0 ns, a call at 10e9 ns is not above 30e9
		// and is suppressed; a call at 31e9 ns logs. The field starts at class-load time, so no
		// warning appears in the first 30 seconds.
		long now = System.nanoTime();
		if ((now - _lastMisconfigLog) > MISCONFIG_LOG_BLACKOUT_NS) {
			_lastMisconfigLog = now;
			return false;
		}
		return true;
	}

	protected void logReporter2Misconfiguration(String metricOrRatioName) {
		// The warn check runs first, so with warnings disabled the blackout window is never
		// consumed.
		if (log.isWarnEnabled() && !throttleMisconfigurationLog()) {
			StringBuilder availableReporters = new StringBuilder();
			for (Reporter r : reporters) {
				if (availableReporters.length() > 0) {
					availableReporters.append(", ");
				}
				availableReporters.append("[").append(r.getClass().getName()).append("]");
			}
			
			// A null factory prints as null; the extra Throwable supplies the caller's stack to
			// the log without being thrown.
			log.warn(String.format(
					 "A DefaultMetrics instance, probably created with a factory of type [%s], has not been configured with any " + 
					 "reporters that support the %s interface, and so cannot honor requests to the addMetric(...) or addRatio(...) APIs. " + 
					 "This log message applies to an attempt to log a metric or ratio with the name [%s]." + 
					 " Available reporters were {%s}. " + 
					 "See https://wiki.example/index.php/Metrics/Manual/MetricsLine", 
					 factory == null ? "null" : factory.getClass(), Reporter2.class.getSimpleName(), metricOrRatioName, availableReporters), 
					 new Throwable("Exception provided for stack context.").fillInStackTrace());
		}
	}
	
	protected void reporterError(final Throwable t) {
		// Every reporter failure caught in this class ends here: it is logged at error level and
		// swallowed.
		log.error("Reporters should not throw", t);
	}

	private void logNull() {
		// Warns while the shared counter is 0 through 9, so about the first ten null-argument
		// calls are logged and later ones pass silently; the exception only carries a stack trace
		// and is never thrown.
		if (9 >= numNullsLogged) {
			final RuntimeException e = new IllegalArgumentException(
					"The arguments for Metrics should not be null.");
			log.warn("This may cause problems later, when the stack-trace might not reveal the root cause.", e);
			++numNullsLogged;
		}
    }
}
