/*
 * Holds no state or behavior; the facade keeps one instance.
 */
package com.amazon.slate.browser.favicon;

public final class LargeIconBridgeFactory {}
