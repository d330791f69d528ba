package com.amazon.components.coralmetrics;

import java.util.List;
import java.util.Vector;

/**
 * Metrics that stores all actions locally for testing purposes.
 */
public final class TestingMetrics extends Metrics {
	public enum Action {
		ADD_COUNT, ADD_DATE, ADD_LEVEL, ADD_PROPERTY, ADD_TIME, ALLOW_PRIVATE
	};

	/**
	 * One recorded call. Numeric calls leave the string value null and property calls leave the
	 * double null; unit and repeat are set only by the five-argument form.
	 */
	public static final class MetricsCall {

		private final Action mAction;
		private final String mName;

		private final Double mDoubleValue;
		private final String mStringValue;

		private final Unit mUnit;
		private final Integer mRepeat;

		/**
		 * repeat receives the caller's interval argument.
		 */
		public MetricsCall(final Action action, final String name, final double value, final Unit unit, final int repeat) {
			mAction = action;
			mName = name;

			mDoubleValue = value;
			mStringValue = null;

			mUnit = unit;
			mRepeat = repeat;
		}

		public MetricsCall(final Action action, final String name, final String value) {
			mAction = action;
			mName = name;

			mDoubleValue = null;
			mStringValue = value;

			mUnit = null;
			mRepeat = null;
		}

		public MetricsCall(final Action action, final String name, final double value) {
			mAction = action;
			mName = name;

			mDoubleValue = value;
			mStringValue = null;

			mUnit = null;
			mRepeat = null;
		}

		public MetricsCall(final Action action) {
			mAction = action;
			mName = null;

			mDoubleValue = null;
			mStringValue = null;

			mUnit = null;
			mRepeat = null;
		}

		public Action getAction() {
			return mAction;
		}

		public String getName() {
			return mName;
		}

		public Double getDoubleValue() {
			return mDoubleValue;
		}

		public String getStringValue() {
			return mStringValue;
		}

		public Unit getUnit() {
			return mUnit;
		}

		public Integer getRepeat() {
			return mRepeat;
		}
	}

	public static final class MetricsObject {

		private final String mOperation;
		private final List<MetricsCall> mCalls;

		public MetricsObject(final String operation, final List<MetricsCall> calls) {
			mOperation = operation;
			mCalls = calls;
		}

		public String getOperation() {
			return mOperation;
		}

		public List<MetricsCall> getCalls() {
			return mCalls;
		}
	}

	/**
	 * Shared by every instance and cleared only explicitly, so results carry over between tests
	 * unless TestingMetricsFactory or clearAllMetrics resets it. Vector locks each call but not
	 * iteration.
	 */
	private static final List<MetricsObject> sAllMetrics = new Vector<MetricsObject>();
	private final String mOperation;
	private final List<MetricsCall> mCalls = new Vector<MetricsCall>();

	/**
	 * Clears all metrics recorded so far.
	 */
	public static void clearAllMetrics() {
		sAllMetrics.clear();
	}

	/**
	 * @return The shared list of all testing metrics from all Metrics
	 *         instances that were closed.
	 */
	public static List<MetricsObject> getAllMetrics() {
		// Returns the live list, not a copy.
		return sAllMetrics;
	}

	/**
	 * @return Whether there is at least one closed Metrics for the given
	 *         <code>operation</code>.
	 */
	public static boolean hasOperation(final String operation) {
		for (final MetricsObject mo : getAllMetrics()) {
			if (mo.getOperation().equals(operation)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @return Whether there is at least one closed Metrics with a
	 *         <code>name = value</code> metric for the given
	 *         <code>operation</code>.
	 */
	public static boolean hasDouble(final String operation, final String name, final double value) {
		for (final MetricsObject mo : getAllMetrics()) {
			if (!mo.getOperation().equals(operation)) {
				continue;
			}

			for (final MetricsCall call : mo.getCalls()) {
				// Exact == comparison: a value recorded as 0.1 + 0.2 does not match 0.3. Every
				// call under the operation must have a name, and a same-named property call throws
				// NullPointerException when its null double is unboxed.
				if (call.getName().equals(name) && (call.getDoubleValue() == value)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @return Whether there is at least one closed Metrics with a
	 *         <code>name >= 0.0</code> metric for the given
	 *         <code>operation</code>.
	 */
	public static boolean hasPositiveDouble(final String operation, final String name) {
		for (final MetricsObject mo : getAllMetrics()) {
			if (!mo.getOperation().equals(operation)) {
				continue;
			}

			for (final MetricsCall call : mo.getCalls()) {
				// Zero counts as positive here; NaN never matches.
				if (call.getName().equals(name) && (call.getDoubleValue() >= 0.0)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * @return Whether there is at least one closed Metrics with a
	 *         <code>name = value</code> metric for the given
	 *         <code>operation</code>.
	 */
	public static boolean hasProperty(final String operation, final String name, final String value) {
		for (final MetricsObject mo : getAllMetrics()) {
			if (!mo.getOperation().equals(operation)) {
				continue;
			}

			for (final MetricsCall call : mo.getCalls()) {
				// A same-named numeric call has a null string value and throws
				// NullPointerException.
				if (call.getName().equals(name) && call.getStringValue().equals(value)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Constructs a new <code>TestingMetrics</code> for the given
	 * <code>operation</code>.
	 */
	TestingMetrics(final String operation) {
		mOperation = operation;
	}

	/**
	 * Adds the calls recorded by this Metrics to the list of all metrics.
	 */
	public void close() {
		// Stores this instance's own list, so calls made after close still appear, and closing
		// twice records the operation twice.
		sAllMetrics.add(new MetricsObject(mOperation, mCalls));
	}

	/**
	 * Records the given <code>value</code> for the count metric with the given
	 * <code>name</code>, <code>unit</code> and <code>repeat</code>.
	 */
	public void addCount(final String name, final double value, final Unit unit, final int interval) {
		// interval is kept as the call's repeat.
		mCalls.add(new MetricsCall(Action.ADD_COUNT, name, value, unit, interval));
	}

	/**
	 * Records the given <code>date</code> for the date metric with the given
	 * <code>name</code>.
	 */
	public void addDate(final String name, final double date) {
		mCalls.add(new MetricsCall(Action.ADD_DATE, name, date));
	}

	/**
	 * Records the given <code>level</code> for the level metric with the given
	 * <code>name</code>, <code>unit</code> and <code>repeat</code>.
	 */
	public void addLevel(final String name, final double level, final Unit unit, final int interval) {
		mCalls.add(new MetricsCall(Action.ADD_LEVEL, name, level, unit, interval));
	}

	/**
	 * Records the given <code>value</code> for the property metric with the given
	 * <code>name</code>.
	 */
	public void addProperty(final String name, final String value) {
		mCalls.add(new MetricsCall(Action.ADD_PROPERTY, name, value));
	}

	/**
	 * Records the given <code>time</code> for the time metric with the given
	 * <code>name</code>, <code>unit</code> and <code>repeat</code>.
	 */
	public void addTime(final String name, final double time, final Unit unit, final int interval) {
		mCalls.add(new MetricsCall(Action.ADD_TIME, name, time, unit, interval));
	}
}
