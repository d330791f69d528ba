/*
 * Makes a callback future typed on authorization listeners also implement that listener, with its
 * result helper simply delegating upward.
 */
package com.amazon.identity.auth.device.thread;

import android.os.Bundle;

import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

/**
 * Synchronous support for {@link AuthorizationListener}.
 */
public class AuthzCallbackFuture extends MAPCallbackFuture<AuthorizationListener> implements AuthorizationListener {

	private static final String LOG_TAG = AuthzCallbackFuture.class.getName();

	public AuthzCallbackFuture() {
		this(null);
	}

	/**
	 * The listener argument is ignored, so the superclass always receives null from either
	 * constructor.
	 */
	private AuthzCallbackFuture(final AuthorizationListener listener) {
		super(null);
	}

	@Override
	protected Bundle getResultHelper() {
		return super.getResultHelper();
	}
}
