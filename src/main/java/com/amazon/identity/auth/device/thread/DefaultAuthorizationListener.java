package com.amazon.identity.auth.device.thread;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;
import com.amazon.identity.auth.map.device.utils.MAPLog;

/**
 * Default implementation of AuthorizationListener which will just log that it has been called.
 * 
 */
public class DefaultAuthorizationListener implements AuthorizationListener {

	/**
	 * The log tag to use when logging messages to the console.
	 */
	private static final String LOG_TAG = DefaultAuthorizationListener.class
			.getName();

	/**
	 * Only the callback name is logged; the bundle contents are not written.
	 */
	public void onSuccess(Bundle bundle) {
		MAPLog.i(LOG_TAG, "onSuccess");
	}

	/**
	 * The error is neither rethrown nor logged; only the callback name is recorded.
	 */
	public void onError(AuthError ae) {
		MAPLog.i(LOG_TAG, "onError");
	}

}
