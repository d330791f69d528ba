/*
 * Reports the bytes received and sent on one network interface between calls to sense, read from
 * /proc/net/dev. The first successful read only stores a baseline. Any failure, or an interface
 * that is not found, sets error, after which sense does nothing for the life of the object.
 */
package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.management.MBeanServerConnection;
import javax.measure.unit.NonSI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NetworkSensor implements Sensor {
	private static final Log LOGGER = LogFactory.getLog(NetworkSensor.class);

	private long last_rx;
	private long last_tx;
	private boolean error;
	private final String interfaceName;

	public NetworkSensor(String interfaceName) {
		// A value of -1 marks that no baseline exists yet; last_tx is only read once last_rx has
		// been set.
		last_rx = -1;
		error = false;
		this.interfaceName = interfaceName;
	}

	public NetworkSensor() {
		this("lo");
	}

	void read(Reader reader, Metrics metrics) throws IOException {
		BufferedReader dev = new BufferedReader(reader);

		// skip first 2 lines
		dev.readLine();
		dev.readLine();

		String line = dev.readLine();
		// The name is placed inside a regular expression and may be preceded by whitespace, so it
		// matches lines such as "    lo: 1234 ...".
		while (line != null && !line.matches("^\\s*" + interfaceName + ":.*")) {
			line = dev.readLine();
		}
		if (line == null) {
			LOGGER.error("Could not find specified interface: " + interfaceName);
			error = true;
			return;
		}

		// get useful data
		// skip name of the interface
		int start = line.indexOf(':') + 1;
		line = line.substring(start).trim();
		String[] netStats = line.split("\\s+");

		// After the colon, field 0 is the received byte count and field 8 is the transmitted byte
		// count.
		long rx = Long.parseLong(netStats[0]);
		long tx = Long.parseLong(netStats[8]);

		// differentiate values
		long diff_rx = -1;
		long diff_tx = -1;
		boolean skip = false;
		// update last values
		synchronized (this) {
			if (last_rx == -1) {
				// first round
				skip = true;
			} else {
				// Math.abs turns a counter that went down into a positive delta.
				diff_rx = Math.abs(rx - last_rx);
				diff_tx = Math.abs(tx - last_tx);
			}
			last_rx = rx;
			last_tx = tx;
		}

		if (skip) {
			return;
		}

		// add the metrics
		metrics.addCount("NetworkIn", diff_rx, NonSI.BYTE);
		metrics.addCount("NetworkOut", diff_tx, NonSI.BYTE);
	}

	@Override
	public void sense(Metrics metrics, MBeanServerConnection connection)
			throws Throwable {
		if (!error) {
			FileReader reader = null;
			try {
				File file = new File("/proc/net/dev");
				reader = new FileReader(file);

				read(reader, metrics);
			} catch (Throwable t) {
				// We do not handle errors here
				LOGGER.warn("Cannot read/parse /proc/net/dev", t);
				// A reading or parsing failure disables this sensor permanently.
				error = true;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Throwable t) {
						// ignore
					}
				}
			}
		}
	}
}
