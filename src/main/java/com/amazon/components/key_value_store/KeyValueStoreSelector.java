package com.amazon.components.key_value_store;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Chooses the stores the manager reads and writes: the primary store, the app's shared preferences
 * that the settings screens write too, answers reads; the shadow store receives a copy of every
 * write (kept for a later migration between the two).
 */
public class KeyValueStoreSelector {
    public static final String SHADOW_FILE = "slate_key_value_store_shadow";

    public final KeyValueStore mPrimaryStore;
    public final KeyValueStore mShadowStore;

    public KeyValueStoreSelector(Context context) {
        this(new KeyValueStore(PreferenceManager.getDefaultSharedPreferences(context)),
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
