package com.amazon.components.key_value_store;

import org.chromium.base.ContextUtils;

/** Holds the process's one manager, built over the application context on first use. */
public class KeyValueStoreManager$LazyHolder {
    public static KeyValueStoreManager INSTANCE =
            new KeyValueStoreManager(new KeyValueStoreSelector(ContextUtils.getApplicationContext()));
}
