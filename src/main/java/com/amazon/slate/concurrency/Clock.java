package com.amazon.slate.concurrency;

import java.util.concurrent.TimeUnit;

/**
 * Allows time-dependent code to not be tightly coupled to actual time. The intent
 * is that the selection of <code>Clock</code> should be the last decision that
 * production code makes, allowing unit tests to provide their own fake/virtual clocks.
 */
public interface Clock {

	/**
	 * Return the current time.
	 *
	 * @return the current time, measured in millis.
	 */
	public abstract long getCurrentTimeMillis();

	/**
	 * Put the current thread to sleep.
	 *
	 * @param delay - for how long.
	 * @param units - the unit of the delay.
	 * @throws InterruptedException if the Thread is interrupted during the sleep.
	 */
	public abstract void sleep(long delay, TimeUnit units) throws InterruptedException;
}
