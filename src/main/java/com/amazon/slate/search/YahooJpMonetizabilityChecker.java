/*
 * Holds a shared instance slot and the marketplace flag that the result receiver sets.
 */
package com.amazon.slate.search;

public final class YahooJpMonetizabilityChecker {
    public static YahooJpMonetizabilityChecker sInstance;
    public boolean mIsMarketplaceJp;
}
