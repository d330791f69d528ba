package com.amazon.components.key_value_store;

public class KeyValueStoreManager$LazyHolder {
    public static com.amazon.components.key_value_store.KeyValueStoreManager INSTANCE;
}
