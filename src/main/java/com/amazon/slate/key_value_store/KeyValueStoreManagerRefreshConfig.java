package com.amazon.slate.key_value_store;

public class KeyValueStoreManagerRefreshConfig {
    public static java.lang.Object sKeyValueStoreManagerRefreshConfig;
}
