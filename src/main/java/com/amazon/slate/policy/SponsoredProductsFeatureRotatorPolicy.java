/*
 * Holds a weblab delegate for the Sponsored Products feature rotator experiment, bound to the
 * shared key-value store, its own store key and weblab. It adds no checks of its own, and the
 * delegate is public for callers to query.
 */
package com.amazon.slate.policy;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.weblab.Weblab;
import com.amazon.slate.weblab.WeblabHandlerDelegate;

/**
 * Experiment policy class for the Sponsored Products feature rotator experiment.
 */
public final class SponsoredProductsFeatureRotatorPolicy {

    public final WeblabHandlerDelegate mWeblabHandlerDelegate;

    public SponsoredProductsFeatureRotatorPolicy() {
        mWeblabHandlerDelegate = new WeblabHandlerDelegate(KeyValueStoreManager$LazyHolder.INSTANCE,
                "SPONSORED_PRODUCTS_FEATURE_ROTATOR_TABLET_WEBLAB",
                Weblab.SPONSORED_PRODUCTS_FEATURE_ROTATOR);
    }
}
