/*
 * Hands out loader ids from a static counter: 1 first, then 2, 3, and so on.
 */
package com.amazon.cloud9;

import com.amazon.cloud9.annotation.NonnullByDefault;

/**
 * Utilities for working with loaders.
 */
@NonnullByDefault
public class Loaders {

	private static int nextLoaderId = 1;

	public static int createLoaderId() {
		return nextLoaderId++;
	}

}
