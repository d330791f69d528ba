package com.amazon.slate.settings.privacy;

import J.N;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.settings.SlatePrefServiceBridge;

/**
 * The privacy opt-out: the user's choice is kept under "PrivacyOptOut" in the key-value store (true,
 * the default, lets usage data be shared), which CollectionsPolicy reads; sync hands it to the engine.
 */
public class SlatePrivacyOptOutSettings {
    public static final String PRIVACY_OPT_OUT_KEY = "PrivacyOptOut";

    /** Brings the engine's opt-out in line with the stored choice (on each start and each change). */
    public static void sync() {
        boolean shared = KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(PRIVACY_OPT_OUT_KEY, true);
        N.MM4dD4fW(SlatePrefServiceBridge.getInstance(), !shared);
    }
}
