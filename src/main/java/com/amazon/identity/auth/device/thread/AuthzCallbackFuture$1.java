/*
 * Implements the authorization listener with success and error callbacks that return without using
 * their argument.
 */
package com.amazon.identity.auth.device.thread;

import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

/**
 * Listener that ignores all callbacks.
 */
class EmptyAuthorizationListener implements AuthorizationListener {

	@Override
	public void onSuccess(Bundle bundle) {
	}

	/**
	 * The error is dropped here; nothing is logged, stored or rethrown.
	 */
	@Override
	public void onError(AuthError ae) {
	}
}
