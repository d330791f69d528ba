/*
 * Declares a generic abstract class whose only member is a private class-name log tag.
 */
package com.amazon.identity.auth.device.utils;

public abstract class LWAServiceWrapper<Result> {
	private static final String LOG_TAG = LWAServiceWrapper.class
			.getName();

}
