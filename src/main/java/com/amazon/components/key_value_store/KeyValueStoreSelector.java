package com.amazon.components.key_value_store;

import android.content.Context;

/**
 * Chooses the stores the manager reads and writes: the primary store answers reads, the shadow
 * store receives a copy of every write (kept for a later migration between the two).
 */
public class KeyValueStoreSelector {
    public static final String PRIMARY_FILE = "slate_key_value_store";
    public static final String SHADOW_FILE = "slate_key_value_store_shadow";

    public final KeyValueStore mPrimaryStore;
    public final KeyValueStore mShadowStore;

    public KeyValueStoreSelector(Context context) {
        this(new KeyValueStore(context.getSharedPreferences(PRIMARY_FILE, Context.MODE_PRIVATE)),
                new KeyValueStore(context.getSharedPreferences(SHADOW_FILE, Context.MODE_PRIVATE)));
    }

    public KeyValueStoreSelector(KeyValueStore primaryStore, KeyValueStore shadowStore) {
        mPrimaryStore = primaryStore;
        mShadowStore = shadowStore;
    }

    public KeyValueStore getPrimaryStore() {
        return mPrimaryStore;
    }

    public KeyValueStore getShadowStore() {
        return mShadowStore;
    }
}
