/*
 * Creates the shared SponsoredProductsFeatureRotatorPolicy once, on first access to INSTANCE.
 */
package com.amazon.slate.policy;

public abstract class SponsoredProductsFeatureRotatorPolicy$LazyHolder {
    public static final SponsoredProductsFeatureRotatorPolicy INSTANCE =
            new SponsoredProductsFeatureRotatorPolicy();
}
