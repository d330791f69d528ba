package com.amazon.components.key_value_store;

import android.content.SharedPreferences;

import org.chromium.base.ObserverList;

import java.util.HashSet;
import java.util.Set;

/**
 * One store of the manager: a SharedPreferences file whose writes are told to observers. The
 * string-set add and the string-set write have lost their key argument to the shrinker (all
 * callers pass the same key), so they write the blacklisted default sites and the silo allow list.
 */
public class KeyValueStore {
    public static final String BLACKLISTED_DEFAULT_SITES = "blacklisted_default_sites";
    public static final String SILOS_ALLOW_LIST = "silosAllowList";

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

    /**
     * Removes the browser's last use time (the shrinker left this call no key; its one caller, the
     * smart display's start, reads "last_used_time" and then removes it).
     */
    public void remove() {
        mPreferences.edit().remove("last_used_time").apply();
        notifyChanged("last_used_time");
    }

    /** Writes the silo allow list (the shrinker left this write only its value; its key is "silosAllowList"). */
    public void writeStringSet(Set<String> values) {
        mPreferences.edit().putStringSet(SILOS_ALLOW_LIST, new HashSet<>(values)).apply();
        notifyChanged(SILOS_ALLOW_LIST);
    }

    public boolean contains(String key) {
        return mPreferences.contains(key);
    }

    public void addToStringSet(String value) {
        Set<String> set = new HashSet<>(
                mPreferences.getStringSet(BLACKLISTED_DEFAULT_SITES, new HashSet<String>()));
        set.add(value);
        mPreferences.edit().putStringSet(BLACKLISTED_DEFAULT_SITES, set).apply();
        notifyChanged(BLACKLISTED_DEFAULT_SITES);
    }
}
