/*
 * Combines several lifecycle interceptors into one. The start-side callbacks run them in order and
 * stop at the first that returns true. Each index field counts how many interceptors the matching
 * phase reached, and that count includes the one that returned true. Later phases are capped by
 * the earlier phase's count, and onPause, onStop and onDestroy call only the reached interceptors,
 * in reverse, before clearing their counter.
 */
package com.amazon.cloud9;

import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShortCircuitingActivityLifecycleInterceptor implements ActivityLifecycleInterceptor {

	private static final Logger logger = LoggerFactory.getLogger(ShortCircuitingActivityLifecycleInterceptor.class);

	private final ActivityLifecycleInterceptor[] interceptors;

	/**
	 * Example: with three interceptors where the second handles onCreate, onCreateIndex becomes 2
	 * and the third never sees any later callback.
	 */
	private int onCreateIndex = 0;
	private int onStartIndex = 0;
	private int onNewIntentIndex = 0;
	private int onResumeIndex = 0;

	public ShortCircuitingActivityLifecycleInterceptor(ActivityLifecycleInterceptor... interceptors) {
		this.interceptors = interceptors;
	}

	@Override
	public boolean onCreate() {
		assert onCreateIndex == 0;
		onCreateIndex = 0;
		for (ActivityLifecycleInterceptor i : interceptors) {
			onCreateIndex++;
			if (i.onCreate()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onNewIntent(Intent intent) {
		onNewIntentIndex = 0;
		// Uses the onStart reach once the activity has started; before that it uses the onCreate
		// reach.
		int limitingIndex = (onStartIndex > 0) ? onStartIndex : onCreateIndex;
		for (int i = 0; i < limitingIndex; i++) {
			onNewIntentIndex++;
			if (interceptors[i].onNewIntent(intent)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onStart() {
		assert onStartIndex == 0;
		onStartIndex = 0;
		// After an onNewIntent, the start phase covers only the interceptors that intent reached.
		// onNewIntentIndex is cleared only by onStop.
		int limitingIndex = (onNewIntentIndex > 0) ? onNewIntentIndex : onCreateIndex;
		for (int i = 0; i < limitingIndex; i++) {
			onStartIndex ++;
			if (interceptors[i].onStart()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onResume() {
		assert onResumeIndex == 0;
		onResumeIndex = 0;
		// Only interceptors that were started are resumed.
		for (int i = 0; i < onStartIndex; i++) {
			onResumeIndex++;
			if (interceptors[i].onResume()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onPause() {
		try {
			boolean result = false;
			// Teardown does not short-circuit. Every reached interceptor is called, and the result
			// is true if any of them returned true.
			for (int i = onResumeIndex - 1; i >= 0; i--) {
				result |= interceptors[i].onPause();
			}
	
			return result;
		} finally {
			// Clearing in finally resets the counter even when an interceptor throws.
			onResumeIndex = 0;
		}
	}

	@Override
	public boolean onStop() {
		try {
			boolean result = false;
			for (int i = onStartIndex - 1; i >= 0; i--) {
				result |= interceptors[i].onStop();
			}
			
			return result;
		} finally {	
			onStartIndex = 0;
			onNewIntentIndex = 0;
		}
	}

	@Override
	public boolean onDestroy() {
		try {
			boolean result = false;
			for (int i = onCreateIndex - 1; i >= 0; i--) {
				result |= interceptors[i].onDestroy();
			}
	
			return result;
		} finally {
			onCreateIndex = 0;
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Results go only to interceptors reached by onCreate, and the first one to handle the
		// result ends the search.
		for (int i = 0; i < onCreateIndex; i++) {
			if (interceptors[i].onActivityResult(requestCode, responseCode, intent)) {
				if (logger.isDebugEnabled()) {
					logger.debug(interceptors[i].getClass() + " successfully processed onActivityResult() for request code: " + requestCode);
				}

				return true;
			}
		}

		return false;
	}

}
