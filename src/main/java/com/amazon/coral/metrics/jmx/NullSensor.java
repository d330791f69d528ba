package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import javax.management.MBeanServerConnection;

/**
 * An empty sensor. Does nothing.
 */
public class NullSensor implements Sensor {

	/**
	 * Records nothing and never throws; it can be used wherever a Sensor is required.
	 */
	@Override
	public void sense(Metrics metrics, MBeanServerConnection connection)
			throws Throwable {
		// Do nothing
	}

}
