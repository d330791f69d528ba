package com.torvolor.android.webkit;

/**
 * Unchecked exception for stub methods, with every message given a fixed prefix.
 */
public class WebkitStubException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	WebkitStubException(String message) {
		super("WebkitStubException:" + message);
	}

}
