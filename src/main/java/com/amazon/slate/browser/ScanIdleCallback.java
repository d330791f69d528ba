/*
 * An empty type with no fields or methods.
 */
package com.amazon.slate.browser;

public final class ScanIdleCallback {}
