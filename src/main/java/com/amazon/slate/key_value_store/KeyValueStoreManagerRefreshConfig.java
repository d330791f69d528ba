package com.amazon.slate.key_value_store;

import com.amazon.experiments.ExperimentsObserver;

/**
 * The process's one subscription of the key-value store to experiment updates. No treatment
 * changes the stores here, so an update leaves them as they are.
 */
public class KeyValueStoreManagerRefreshConfig implements ExperimentsObserver {
    public static KeyValueStoreManagerRefreshConfig sKeyValueStoreManagerRefreshConfig;

    @Override
    public void onExperimentsUpdated() {}
}
