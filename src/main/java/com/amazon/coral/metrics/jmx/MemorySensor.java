package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;
import javax.measure.unit.NonSI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sensor that collects the available memory metrics.
 * 
 * First it looks at the Java Memory metrics, then using /proc/meminfo it logs the system memory
 * usage.
 * 
 */
public class MemorySensor implements Sensor {

	private static final Log LOGGER = LogFactory.getLog(MemorySensor.class);

	// How many MXBean failures to attempt to collect MXBean data before
	// aborting
	private static final int MAX_MBEAN_ERROR = 100;

	private ObjectName memoryMxBean; // MBean connection that is reused

	/**
	 * This is reset to zero by any fully successful heap read. Because the check is <=
	 * MAX_MBEAN_ERROR, heap collection stops for good after 101 consecutive failures.
	 */
	private int mbeanErrorCount = 0; // the number of consecutive failures to collect mx bean data
	/**
	 * Set on the first failure of any kind and never cleared, so one bad read disables system
	 * memory metrics permanently.
	 */
	private boolean meminfoError = false; // have we encountered an error working with
											// /proc/meminfo

	private boolean meminfoInit = false;
	/**
	 * Starts strict so the first read checks labels and units. read swaps in the lenient parser
	 * after its first complete pass.
	 */
	private MemInfoParser parser = new ValidatingMemInfoParser();

	/*
	 * Jmx Sensor POJO implementation
	 */
	@Override
	public void sense(Metrics metrics, MBeanServerConnection connection)
			throws Throwable {
		// Heap failures are caught inside getHeapStatus, so they never block the meminfo read.
		getHeapStatus(metrics, connection);
		getMemInfo(metrics);
	}

	/*
	 * Here are some sample key/value pairs used in /proc/meminfo MemTotal: 1047288 kB MemFree:
	 * 83752 kB Buffers: 56300 kB Cached: 557560 kB SwapCached: 0 kB Active: 482336 kB Inactive:
	 * 395160 kB Active(anon): 399628 kB
	 */
	private void getMemInfo(Metrics metrics) {
		// If we saw non-recoverable error stop trying
		if (!meminfoError) {
			FileReader reader = null;
			try {
				File file = new File("/proc/meminfo");
				reader = new FileReader(file);

				// Parse errors thrown by read land in the catch below and disable further
				// attempts.
				read(reader, metrics);
			} catch (Throwable t) {
				// We do not handle errors here
				LOGGER.warn("Cannot read/parse /proc/meminfo", t);
				meminfoError = true; // do not try to collect /proc/meminfo again
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Throwable t) {
						// Ignore
					}
				}
			}
		}
	}

	void read(Reader reader, Metrics metrics) throws IOException, NumberFormatException,
			ParseException {
		BufferedReader br = new BufferedReader(reader);

		String line;
		// A value stays -1 when the input ends before its line.
		long memTotal = -1;
		long memUsed = -1;
		long memActive = -1;

		// line numbes in 1 based counting
		int lineNum = 0;

		while ((line = br.readLine()) != null) {
			lineNum++;

			// For example, MemTotal 1047288 and MemFree 83752 give memUsed 963536 kB.
			if (lineNum == 1) {
				// check line about total system memory
				memTotal = parser.parse(line, "MemTotal", "kB");
			} else if (lineNum == 2) {
				// /proc/meminfo gives us free memory not used. Also see the comment on MemFree:
				// line in /proc/meminfo: MemFree Amount of physical RAM, in kilobytes, left
				// unused by the system.
				memUsed = memTotal - parser.parse(line, "MemFree", "kB");
			} else if (lineNum == 6) {
				// check line about active system memory
				memActive = parser.parse(line, "Active", "kB");
				// Lines after Active are left unread; the caller closes the reader.
				break;
			}

		}

		// Log metrics
		addMetrics(metrics, "SystemMemory", memUsed, memTotal);
		// With the numbers above, SystemMemoryUse is about 92.0 and the property reads "940/1022
		// Mb".
		addMetrics(metrics, "ActiveMemory", memActive, memTotal);

		// after the first successful read, stop validating labels and units
		if (!meminfoInit) {
			// Reached only when the read completed without an exception. Later reads trust line
			// positions and parse only the second token.
			parser = new LenientMemInfoParser();
			meminfoInit = true;
		}
	}

	private void getHeapStatus(Metrics metrics, MBeanServerConnection connection) {

		// If memory stats fail a specific number of times, we stop trying
		if (mbeanErrorCount <= MAX_MBEAN_ERROR) {
			try {

				if (memoryMxBean == null) {
					memoryMxBean = new ObjectName("java.lang:type=Memory");
				}

				// If the heap read fails, the non-heap read is skipped and the error count is not
				// reset.
				calculateHeapUsage(metrics, connection, "HeapMemory");
				calculateHeapUsage(metrics, connection, "NonHeapMemory");

				// Only consecutive failures count toward MAX_MBEAN_ERROR.
				mbeanErrorCount = 0; // reset the failures
			} catch (Throwable t) {
				LOGGER.warn("Cannot obtain MXBEAN Heap Metrics", t);
				mbeanErrorCount++;
			}
		}
	}

	private void calculateHeapUsage(Metrics metrics, MBeanServerConnection connection, String key)
			throws Exception {
		CompositeDataSupport memoryHeapUsage = (CompositeDataSupport) connection.getAttribute(
				memoryMxBean, key + "Usage");

		Long memUsedLongObject = (Long) memoryHeapUsage.get("used");
		// Usage is in bytes. Dividing by 1024 gives kB, the same unit as the meminfo values, so
		// addMetrics handles both.
		long memUsed = memUsedLongObject / 1024;
		Long max = (Long) memoryHeapUsage.get("max");
		long total = max / 1024;

		addMetrics(metrics, key, memUsed, total);
	}

	/**
	 * used and total must share a unit (kB here). The property divides each by 1024 again to give
	 * Mb.
	 */
	private void addMetrics(Metrics metrics, String key, long used, long total) {
		// in percent
		double memUse = used * 100.0d / total;

		metrics.addCount(key + "Use", memUse, NonSI.PERCENT);
		metrics.addProperty(key, used / 1024 + "/" + total / 1024 + " Mb");
	}

    private static class ValidatingMemInfoParser implements MemInfoParser {
        public long parse(final String line, final String reading,
        		final String unit) throws ParseException,
                NumberFormatException {
            // "MemTotal:     1047288 kB" splits into "MemTotal:", "1047288", "kB". A line with
            // fewer than three tokens throws ArrayIndexOutOfBoundsException, which getMemInfo
            // treats like any other failure.
            String[] lineArr = line.split("\\s+");
            // ensure we are parsing the right line
            if (!lineArr[0].equals(reading + ":")) {
                throw new ParseException(
                        "Unexpected label found on line: [" + line + "]", 0);
            }
            // ensure it is in the expected unit
            if (!lineArr[2].equalsIgnoreCase(unit)) {
                throw new ParseException(
                        "Unexpected unit found on line: [" + line + "]", 0);
            }

            return Long.parseLong(lineArr[1]);
        }
    }

    private static class LenientMemInfoParser implements MemInfoParser {
        public long parse(final String line, final String ignore2,
        		final String ignore3) throws ParseException,
                NumberFormatException {
            String[] lineArr = line.split("\\s+");

            // The label and unit arguments are ignored; only the second token is parsed.
            return Long.parseLong(lineArr[1]);
        }
    }

    private interface MemInfoParser {
        /**
          * Will parse a single line of output from a file like /proc/meminfo.
          * 
          * Implementations may check a few basic things so that if the file is suddenly
          * unparsable the sensor will disable itself.
          * 
          * @param line
          *            The line read from /proc/meminfo
          * @param reading
          *            The token for the reading to extract from the line, MemTotal: 1047288 kB,
          *            the 'reading' would be "MemTotal"
          * @param unit
          *            The token that describes the unit of reference, MemTotal: 1047288 kB, the
          *            'unit' would be "kB" This is case insensitive
          * @throws ParseException
          *             when the line is not as expected
          * @throws NumberFormatException
          *             when the proper token for the value cannot be parsed to a long
          * @return The value specified by the 'reading' token, the unit is left intact
          */
        long parse(String line, String reading, String unit) throws ParseException,
                NumberFormatException;
    }
}
