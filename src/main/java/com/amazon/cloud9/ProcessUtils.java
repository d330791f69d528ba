package com.amazon.cloud9;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Debug;
import android.os.Debug.MemoryInfo;

import com.amazon.cloud9.annotation.NonnullByDefault;
import com.google.common.io.CharStreams;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NonnullByDefault
public class ProcessUtils {
	private static final Logger log = LoggerFactory.getLogger(ProcessUtils.class);
	
	/** Kill this process. */
	public static void killSelf() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/** Returns the command line of the given process. */
	public static String getCmdline(final int pid) {
		try {
			final File cmdlineFile = new File("/proc/" + pid + "/cmdline");
			return Files.asCharSource(cmdlineFile, Charset.forName("UTF-8")).read();
		} catch (final IOException ex) {
			// This file should always be present and readable.
			throw new AssertionError(ex);
		}
	}

	/** Returns the running process name. */
	public static String getCmdline() {
		return getCmdline(android.os.Process.myPid());
	}
	
	/** Kill any processes whose parent process has died (PPID of 1). */
	public static int killOrphanedProcesses() {
		int numKilled = 0;
		for (final int pid : listProcesses()) {
			try {
				// PPID 1 means the parent exited and the process was reparented to init. Only
				// processes readable as our user are killed.
				if (isOurProcess(pid) && getParentProcess(pid) == 1) {
					log.info("Killing orphaned process: " + pid);
					// Counts kill attempts, since killProcess reports no result.
					numKilled++;
					android.os.Process.killProcess(pid);
				}
			} catch (IOException ex) {
				// The process may have exited after the listing. It then fails isOurProcess and
				// the error is not logged.
				if (isOurProcess(pid)) {
					log.error("Unable to read ppid for " + pid, ex);
				}
			}
		}
		
		return numKilled;
	}
	
	/**
	 * Checks whether the specified PID is running as the current user. This is
	 * done by checking whether /proc/[pid]/mountstats, which is only readable
	 * by processes of the same user, can be read.
	 */
	public static boolean isOurProcess(final int pid) {
		return new File("/proc/" + pid + "/mountstats").canRead();
	}
	
	/** Lists processes based on existing Linux processes in the "/proc" directory. */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(
		value = "DMI_HARDCODED_ABSOLUTE_FILENAME",
		justification = "The proc filesystem is part of the Linux API.")
	public static Iterable<Integer> listProcesses() {
		final String[] files = new File("/proc").list();
		assert files != null;
		final List<Integer> out = new ArrayList<Integer>(files.length);
		for (String file : files) {
			assert file.length() > 0;
			final char initial = file.charAt(0);
			// Only numeric entries are process directories. Entries such as "self" or "meminfo"
			// are skipped.
			if (Character.isDigit(initial)) {
				out.add(Integer.valueOf(file));
			}
		}
		
		return out;
	}

	public static int getParentProcess(final int pid) throws IOException {
		final File statFile = new File("/proc/" + pid + "/stat");
		// See: man 5 proc
		final String stat = Files.asCharSource(statFile, Charset.forName("UTF-8")).read();
		// For "1234 (app) S 1 1234 ...", the text from the last ")" is ") S 1 1234 ...". Split at
		// most four ways, that gives ")", "S", "1" and the rest, so the result is 1.
		final int commandEnd = stat.lastIndexOf((int) ')');
		final String fieldsFromState = stat.substring(commandEnd);
		// Now we can split on space and ignore the initial ")", which is not separated by space.
		final String[] statFields = fieldsFromState.split(" ", 4);
		// statFields[0] is ")" (due to split on space).
		// statFields[1] is state. We don't care about that.
		// statFields[2] is ppid. We care about that one.
		// statFields[3] is the remainder. We also don't care about that.
		return Integer.valueOf(statFields[2]);
	}
	
	/** Returns true if the current process is in the background or not visible. */
	public static boolean isInBackground(final Context context) {
		final ActivityManager activityManager = (ActivityManager) context
			.getSystemService(Context.ACTIVITY_SERVICE);
		final List<RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		final int pid = android.os.Process.myPid();
		for (final RunningAppProcessInfo processInfo : processInfos) {
			// Larger importance values mean less important. Anything at IMPORTANCE_SERVICE or
			// beyond counts as background. If this process is not in the list, the method returns
			// false.
			if (processInfo.pid == pid && processInfo.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				return true;
			}
		}
		
		return false;
	}
	
	/** Returns true if the system is actively running out of memory. */
	public static boolean isLowMemory(final Context context) {
		final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);
		return memInfo.lowMemory;
	}
	
	/**
	 * getTotalPss is in kilobytes, so 150000 is about 146 MB.
	 */
	private static final int MAX_PSS_USAGE = 150000;
	/** Returns true if we're using an excessive amount of memory. */
	public static boolean exceedsMemoryUsage() {
		// Pull memory stats from the kernel
		final MemoryInfo myMemInfo = new MemoryInfo();
		Debug.getMemoryInfo(myMemInfo);
		
		// Use this metric because it measures the actual (not shared) memory used by our process.
		// If all the pages from a shared library are in memory but only our process is using them,
		// it will count the actual cost of the library (MBs) divided by the number of processes
		// using it which will be itself.
		return myMemInfo.getTotalPss() >= MAX_PSS_USAGE;
	}
	
	/**
	 * 100000 kB is about 98 MB, a lower limit than MAX_PSS_USAGE for the idle case.
	 */
	private static final int MAX_IDLE_USAGE = 100000;
	/** Returns true if we're using an excessive amount of memory while idle (back button). */
	public static boolean exceedsIdleUsage() {
		// Pull memory stats from the kernel
		final MemoryInfo myMemInfo = new MemoryInfo();
		Debug.getMemoryInfo(myMemInfo);
		
		// Use this metric because it measures the actual (not shared) memory used by our process.
		// If all the pages from a shared library are in memory but only our process is using them,
		// it will count the actual cost of the library (MBs) divided by the number of processes
		// using it which will be itself.
		return myMemInfo.getTotalPss() >= MAX_IDLE_USAGE;
	}
	
	
	private ProcessUtils() {
		// Don't instantiate
	}
}
