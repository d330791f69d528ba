/*
 * Holds the shared KeyValueStoreManager instance, taken from its lazy holder at construction; no
 * other state or behaviour is defined here.
 */
package com.amazon.components.collections.gallery.colorgradient;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

public final class ColorGradientGenerator {
    public final KeyValueStoreManager mKeyValueStoreManager;

    public ColorGradientGenerator() {
        mKeyValueStoreManager = KeyValueStoreManager$LazyHolder.INSTANCE;
    }
}
