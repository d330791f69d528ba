/*
 * An empty type; an instance is attached to the DIAL metrics factory in DIALDiscoveryInitializer.
 */
package com.amazon.slate.browser;

public final class DIALMetricsAdapter {}
