package com.torvolor.android.webkit;

/**
 * Holds a process-wide flag that can be set but never cleared; the throw helpers check it to
 * decide whether a stub call fails.
 */
public class WebkitStubHelper {
	
	private static boolean mRunningUnderCts = false;
	
	public static boolean isRunningUnderCts() {
		return mRunningUnderCts;
	}
	
	public static void setRunningUnderCts() {
		mRunningUnderCts = true;
	}
	
	/**
	 * Throws unless setRunningUnderCts was called earlier in the process.
	 */
	public static void exceptionOutIfNotRunningUnderCts() {
		if (!isRunningUnderCts()) {
			throw new WebkitStubException("Method invoked while not running under Cts");
		}
	}
	
	public static void exceptionOut() {
		throw new WebkitStubException("Unimplemented method invoked");
	}

}
