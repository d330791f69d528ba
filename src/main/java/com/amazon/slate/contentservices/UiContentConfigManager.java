package com.amazon.slate.contentservices;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

/**
 * The remotely configured values of the start page's content (how often each kind of content is
 * requested). Each value is kept in the key-value store under its name with the KEY_PREFIX; a value
 * that was never configured reads as the caller's default.
 */
public class UiContentConfigManager {
    public static final String KEY_PREFIX = "UI_CONTENT_CONFIG_";
    private static UiContentConfigManager sInstance;

    public final KeyValueStoreManager mKeyValueStoreManager;

    public UiContentConfigManager(KeyValueStoreManager keyValueStoreManager) {
        mKeyValueStoreManager = keyValueStoreManager;
    }

    public static UiContentConfigManager getInstance() {
        if (sInstance == null) sInstance = new UiContentConfigManager(KeyValueStoreManager$LazyHolder.INSTANCE);
        return sInstance;
    }

    public String getConfig(String name, String defaultValue) {
        return mKeyValueStoreManager.readString(KEY_PREFIX + name, defaultValue);
    }
}
