package com.amazon.components.key_value_store;

/** Told the key whose value a key-value store has just written or removed. */
public interface KeyValueStoreObserver {
    void onKeyValueChanged(String key);
}
