package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import javax.management.MBeanServerConnection;

/**
 * Several implementations keep counters from the previous call, so their rates depend on the same
 * instance being called repeatedly.
 */
public interface Sensor {
	/**
	 * Method who should collect the jmx metrics. The jmx can act on the supplied Metrics object to
	 * instrument it.
	 * 
	 * If some error happens in your implementation that can't be recovered from, you should
	 * throw a Throwable
	 * 
	 * @param metrics
	 *            the Metrics object that can be used to log data to.
	 * @param connection
	 *            the application's MBeanServerConnection which can be queried and used to collect
	 *            metrics
	 * @throws Throwable
	 *             on errors that can't be recovered from
	 */
	void sense(Metrics metrics, MBeanServerConnection connection)
			throws Throwable;
}
