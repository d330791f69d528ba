package com.amazon.components.key_value_store;

import android.content.SharedPreferences;

import java.util.Set;

/**
 * The browser's persistent settings: reads come from the selector's primary store, writes go to
 * the primary and the shadow store and are told to the primary store's observers. The argument
 * orders (value first for int and long writes, default first for the long read) are the
 * callers', as the shrinker left them.
 */
public class KeyValueStoreManager {
    public final KeyValueStoreSelector mSelector;

    public KeyValueStoreManager(KeyValueStoreSelector selector) {
        mSelector = selector;
    }

    private SharedPreferences primary() {
        return mSelector.getPrimaryStore().mPreferences;
    }

    private void written(String key) {
        mSelector.getPrimaryStore().notifyChanged(key);
    }

    private SharedPreferences.Editor[] editors() {
        return new SharedPreferences.Editor[] {
            mSelector.getPrimaryStore().mPreferences.edit(),
            mSelector.getShadowStore().mPreferences.edit()
        };
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return primary().getBoolean(key, defaultValue);
    }

    public int readInt(String key, int defaultValue) {
        return primary().getInt(key, defaultValue);
    }

    public long readLong(long defaultValue, String key) {
        return primary().getLong(key, defaultValue);
    }

    public float readFloat(String key) {
        return primary().getFloat(key, 0f);
    }

    public String readString(String key, String defaultValue) {
        return primary().getString(key, defaultValue);
    }

    public Set<String> readStringSet(String key, Set<String> defaultValue) {
        return primary().getStringSet(key, defaultValue);
    }

    public void writeBoolean(String key, boolean value) {
        for (SharedPreferences.Editor editor : editors()) editor.putBoolean(key, value).apply();
        written(key);
    }

    public void writeInt(int value, String key) {
        for (SharedPreferences.Editor editor : editors()) editor.putInt(key, value).apply();
        written(key);
    }

    public void writeLong(long value, String key) {
        for (SharedPreferences.Editor editor : editors()) editor.putLong(key, value).apply();
        written(key);
    }

    public void writeString(String key, String value) {
        for (SharedPreferences.Editor editor : editors()) editor.putString(key, value).apply();
        written(key);
    }

    public void remove(String key) {
        for (SharedPreferences.Editor editor : editors()) editor.remove(key).apply();
        written(key);
    }
}
