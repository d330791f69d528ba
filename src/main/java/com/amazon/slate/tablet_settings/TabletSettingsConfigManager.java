// Written from its callers: the members they name, with no behaviour yet.
package com.amazon.slate.tablet_settings;

public class TabletSettingsConfigManager {
    public static com.amazon.slate.tablet_settings.TabletSettingsConfigManager getInstance() {return null;}
    public java.lang.String getSetting(java.lang.String a0, java.lang.String a1) {return null;}
    public com.amazon.components.key_value_store.KeyValueStoreManager mKeyValueStoreManager;
    public boolean mIsNativeInitialized;
}
