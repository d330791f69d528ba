/*
 * Declares a class with no fields or methods.
 */
package com.amazon.slate.trendingsearch;

public final class TrendingSearchRecyclerHelper {
}
