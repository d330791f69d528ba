/*
 * Reports how full the file system holding the working directory is, and its size.
 */
package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import java.io.File;

import javax.management.MBeanServerConnection;
import javax.measure.unit.NonSI;

public class DiskUsageSensor implements Sensor {

	@Override
	public void sense(Metrics metrics, MBeanServerConnection connection)
			throws Throwable {
		// Check working directory usage
		File homeDir = new File(System.getProperty("user.dir"));
		long total = homeDir.getTotalSpace();
		long free = homeDir.getUsableSpace();

		// For example, 200 GiB total with 50 GiB usable gives (200 - 50) * 100 / 200 = 75 percent.
		double v = ((total - free) * 100.0d) / total;
		metrics.addCount("DiskUse", v, NonSI.PERCENT);
		// Integer division truncates the size to whole gigabytes.
		metrics.addProperty("DiskSize", total / 1024 / 1024 / 1024 + " Gb");
	}

}
