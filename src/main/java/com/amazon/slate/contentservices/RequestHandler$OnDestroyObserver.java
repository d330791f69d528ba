/*
 * Single-method callback with no arguments, invoked on destroy.
 */
package com.amazon.slate.contentservices;

public interface RequestHandler$OnDestroyObserver { void onDestroy(); }
