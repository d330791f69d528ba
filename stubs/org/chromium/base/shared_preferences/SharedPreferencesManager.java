// Stand-in for the Chromium engine's org.chromium.base.shared_preferences.SharedPreferencesManager: typed
// access to the app's shared preferences.
package org.chromium.base.shared_preferences;

import android.content.SharedPreferences;

import org.chromium.base.ContextUtils$Holder;

public class SharedPreferencesManager {
    public static SharedPreferencesManager sInstance = new SharedPreferencesManager();

    public static SharedPreferencesManager getInstance() {
        return sInstance;
    }

    public static SharedPreferences prefs() {
        return ContextUtils$Holder.sSharedPreferences;
    }

    /**
     * Keys are not checked against a registry here, unlike Chromium's manager, which rejects
     * unregistered keys in debug builds.
     */
    public void writeBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public void writeInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void writeIntUnchecked(int value, String key) {
        prefs().edit().putInt(key, value).apply();
    }

    public static int readInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void writeLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public long readLong(String key, long defaultValue) {
        return prefs().getLong(key, defaultValue);
    }

    public void writeString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String readString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void removeKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }
}
