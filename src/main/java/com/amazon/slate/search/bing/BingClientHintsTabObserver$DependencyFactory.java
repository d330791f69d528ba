/*
 * Declares no members, so an instance holds no state and supplies nothing.
 */
package com.amazon.slate.search.bing;

public final class BingClientHintsTabObserver$DependencyFactory {}
