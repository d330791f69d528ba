/*
 * Reports CPU usage as percentages of the ticks that passed between calls to sense. It reads the
 * cumulative counters on the first line of /proc/stat. The previous counters are kept in the
 * last_* fields and swapped under this object's lock, so each call gets its own delta.
 */
package com.amazon.coral.metrics.jmx;

import com.amazon.coral.metrics.Metrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.management.MBeanServerConnection;
import javax.measure.unit.NonSI;

public class CpuSensor implements Sensor {
	private long last_usr;
	private long last_sys;
	private long last_idl;
	private long last_iow;
	private long last_tot;

	public CpuSensor() {
	}

	@Override
	public void sense(Metrics metrics, MBeanServerConnection connection)
			throws Throwable {
		BufferedReader statReader = null;
		try {
			File stat = new File("/proc/stat");
			if (!stat.exists())
				return;
			statReader = new BufferedReader(new FileReader(stat));

			// in first line of /proc/stat, at indexes 1 to 5 the values of
			// user, nice, system, idle, iowait
			String[] cpuStats = statReader.readLine().split("\\s+");
			long usr = Long.parseLong(cpuStats[1]) + Long.parseLong(cpuStats[2]);
			long sys = Long.parseLong(cpuStats[3]);
			long idl = Long.parseLong(cpuStats[4]);
			long iow = Long.parseLong(cpuStats[5]);
			// The total adds only these four fields, so the percentages below are shares of their
			// sum.
			long tot = usr+sys+idl+iow;

			// differentiate values
			boolean skip = false;
			long diff_usr;
			long diff_sys;
			long diff_iow;
			long diff_idl;
			long diff_tot;
			// update last values
			synchronized (this) {
				// A zero last_usr means there is no baseline yet, so the counters are stored and
				// nothing is reported.
				if (last_usr == 0L) {
					// first round
					skip = true;
				}
				diff_usr = Math.abs(usr - last_usr);
				diff_sys = Math.abs(sys - last_sys);
				diff_iow = Math.abs(iow - last_iow);
				diff_idl = Math.abs(idl - last_idl);
				diff_tot = Math.abs(tot - last_tot);
				last_usr = usr;
				last_sys = sys;
				last_idl = idl;
				last_iow = iow;
				last_tot = usr+sys+idl+iow;
			}

			// Each metric is its delta divided by diff_tot: if tot grows by 1000 ticks and idle by
			// 800, TotalCpu is (1000 - 800) / 1000 * 100 = 20.
			if (skip) {
				return;
			}
			
			// add the metrics
			metrics.addCount("TotalCpu", (double) (diff_tot - diff_idl) / diff_tot * 100, NonSI.PERCENT);
			metrics.addCount("SysCpu", diff_sys / (double) diff_tot * 100, NonSI.PERCENT);
			metrics.addCount("UsrCpu", diff_usr / (double) diff_tot * 100, NonSI.PERCENT);
			metrics.addCount("IoWaitTime", diff_iow / (double) diff_tot * 100, NonSI.PERCENT);
			
		} catch (Throwable t) {
			// Failures such as a short line or a non-numeric field are printed and swallowed. If
			// they happen before the lock, the stored baseline stays unchanged.
			t.printStackTrace();
		} finally {
			if (statReader != null) {
				try {
					statReader.close();
				} catch (Throwable t) {
					// do nothing
				}
			}
		}
	}
}
