package com.amazon.components.key_value_store;

import android.content.SharedPreferences;

import org.chromium.base.ObserverList;

import java.util.HashSet;
import java.util.Set;

/**
 * One store of the manager: a SharedPreferences file whose writes are told to observers. The
 * string-set add has lost its key argument to the shrinker (all callers pass the blacklisted
 * default sites key), so it writes that set.
 */
public class KeyValueStore {
    public static final String BLACKLISTED_DEFAULT_SITES = "blacklisted_default_sites";

    public final SharedPreferences mPreferences;
    public final ObserverList<KeyValueStoreObserver> mObservers = new ObserverList<>();

    public KeyValueStore(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public void addObserver(KeyValueStoreObserver observer) {
        mObservers.addObserver(observer);
    }

    public void removeObserver(KeyValueStoreObserver observer) {
        mObservers.removeObserver(observer);
    }

    public void notifyChanged(String key) {
        for (KeyValueStoreObserver observer : mObservers) {
            observer.onKeyValueChanged(key);
        }
    }

    public void addToStringSet(String value) {
        Set<String> set = new HashSet<>(
                mPreferences.getStringSet(BLACKLISTED_DEFAULT_SITES, new HashSet<String>()));
        set.add(value);
        mPreferences.edit().putStringSet(BLACKLISTED_DEFAULT_SITES, set).apply();
        notifyChanged(BLACKLISTED_DEFAULT_SITES);
    }
}
