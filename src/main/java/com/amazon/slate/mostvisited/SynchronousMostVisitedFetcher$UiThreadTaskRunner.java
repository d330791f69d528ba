/*
 * Empty type that create passes to the fetcher's constructor.
 */
package com.amazon.slate.mostvisited;

public final class SynchronousMostVisitedFetcher$UiThreadTaskRunner {
}
