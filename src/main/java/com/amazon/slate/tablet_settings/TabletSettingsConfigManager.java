package com.amazon.slate.tablet_settings;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;

/**
 * The browser's remotely configured settings (named values such as how often a button's tutorial
 * shows). Each value is kept in the key-value store under its name with the KEY_PREFIX; a setting
 * that was never configured reads as the caller's default.
 */
public class TabletSettingsConfigManager {
    public static final String KEY_PREFIX = "TABLET_SETTINGS_CONFIG_";
    private static TabletSettingsConfigManager sInstance;

    public final KeyValueStoreManager mKeyValueStoreManager;
    public boolean mIsNativeInitialized;

    public TabletSettingsConfigManager(KeyValueStoreManager keyValueStoreManager) {
        mKeyValueStoreManager = keyValueStoreManager;
    }

    public static TabletSettingsConfigManager getInstance() {
        if (sInstance == null) sInstance = new TabletSettingsConfigManager(KeyValueStoreManager$LazyHolder.INSTANCE);
        return sInstance;
    }

    public String getSetting(String name, String defaultValue) {
        return mKeyValueStoreManager.readString(KEY_PREFIX + name, defaultValue);
    }

    /** Stores a configured value. */
    public void setSetting(String name, String value) {
        mKeyValueStoreManager.writeString(KEY_PREFIX + name, value);
    }
}
