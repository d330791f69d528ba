/*
 * Registers a Java security provider named Cloud9 whose single cipher entry, ARC4, is served by
 * C9DummyRC4CipherSpi, with three alias keys that resolve to that entry.
 */
package com.amazon.cloud9.security.provider;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

public class Cloud9Provider extends Provider {
	public static final String VERSION = "1.0.0";
	public static final double VERSION_DOUBLE = 1.0;
	private final static long serialVersionUID = 2053821059526568501L;

	public Cloud9Provider() {
		super("Cloud9", VERSION_DOUBLE, "Implementing custom cipher-suite for use in SSL connections.");
		// The put calls run inside doPrivileged, so they draw on this class's permissions rather
		// than the caller's when a security manager is installed.
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				put("Cipher.ARC4", C9DummyRC4CipherSpi.class.getName());
				put("Alg.Alias.Cipher.1.2.840.113549.3.4", "ARC4");
				put("Alg.Alias.Cipher.ARCFOUR", "ARC4");
				put("Alg.Alias.Cipher.RC4", "ARC4");
				return null;
			}
		});
	}
}
