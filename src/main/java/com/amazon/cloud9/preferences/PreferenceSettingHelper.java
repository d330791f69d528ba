package com.amazon.cloud9.preferences;

import com.amazon.cloud9.data.Managers;

import java.util.Set;

/**
 * Helper class for persisting android preference values into the custom shared preferences.
 */
public class PreferenceSettingHelper {

    /**
     * Fetched once when the class loads, so the managers must be set up before any setting is
     * first persisted or read.
     */
    private static final PreferencesManager manager = Managers.getPreferencesManager();

    private PreferenceSettingHelper() {

    }

    private static boolean shouldPersist(final android.preference.Preference setting) {
        return setting.isPersistent() && setting.hasKey();
    }

    /**
     * Persists a {@link PreferenceType#STRING} value for the setting's key.
     */
    public static boolean persistString(final android.preference.Preference setting, final String value) {
        final boolean result;

        if (shouldPersist(setting)) {
            // A null value counts as success but writes nothing, so null never clears a stored
            // string. The read uses a null default, so a missing key never equals a non-null value
            // and the first save always writes.
            if (value == null || value.equals(getPersistedString(setting, null))) {
                // Nothing new to store, so the same as persisting
                result = true;
            } else {
                // getEnum returns null for a key with no Preference constant, so the setting's key
                // must be listed there.
                manager.edit()
                    .putString(Preference.getEnum(setting.getKey()), value)
                    .apply();
                // Success is reported once the edit is applied; no outcome of the write is
                // checked.
                result = true;
            }
        } else {
            // Not persistent or no key: nothing is stored and false is returned.
            result = false;
        }

        return result;
    }

    /**
     * Loads a {@link PreferenceType#STRING} value for the setting's key.
     */
    public static String getPersistedString(final android.preference.Preference setting,
            final String defaultReturnValue) {
        // When not persisting, the manager is never read and the default comes back unchanged.
        return shouldPersist(setting)
            ? manager.getString(Preference.getEnum(setting.getKey()), defaultReturnValue)
            : defaultReturnValue;
    }

    /**
     * Persists a {@link PreferenceType#STRING_SET} value for the setting's key.
     */
    public static boolean persistStringSet(final android.preference.Preference setting, final Set<String> values) {
        final boolean result;

        if (shouldPersist(setting)) {
            // Same null and equality rules as strings. Set.equals compares contents, so a set
            // holding the same items is not rewritten.
            if (values == null || values.equals(getPersistedStringSet(setting, null))) {
                // Nothing new to store, so the same as persisting
                result = true;
            } else {
                manager.edit()
                    .putStringSet(Preference.getEnum(setting.getKey()), values)
                    .apply();
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Loads a {@link PreferenceType#STRING_SET} value for the setting's key.
     */
    public static Set<String> getPersistedStringSet(final android.preference.Preference setting,
            final Set<String> defaultReturnValue) {
        return shouldPersist(setting)
            ? manager.getStringSet(Preference.getEnum(setting.getKey()), defaultReturnValue)
            : defaultReturnValue;
    }

    /**
     * Persists a {@link PreferenceType#INTEGER} value for the setting's key.
     */
    public static boolean persistInt(final android.preference.Preference setting, final int value) {
        final boolean result;

        if (shouldPersist(setting)) {
            // Using ~value as the default guarantees a missing key reads as different from value,
            // so it gets written. Value 5 reads default -6; value 0 reads -1.
            if (value == getPersistedInt(setting, ~value)) {
                // It's already there, so the same as persisting
                result = true;
            } else {
                manager.edit()
                    .putInt(Preference.getEnum(setting.getKey()), value)
                    .apply();
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Loads a {@link PreferenceType#INTEGER} value for the setting's key.
     */
    public static int getPersistedInt(final android.preference.Preference setting, final int defaultReturnValue) {
        return shouldPersist(setting)
            ? manager.getInt(Preference.getEnum(setting.getKey()), defaultReturnValue)
            : defaultReturnValue;
    }

    /**
     * Persists a {@link PreferenceType#FLOAT} value for the setting's key.
     */
    public static boolean persistFloat(final android.preference.Preference setting, final float value) {
        final boolean result;

        if (shouldPersist(setting)) {
            // NaN equals nothing, so a missing key always triggers a write, and a NaN value is
            // written on every call.
            if (value == getPersistedFloat(setting, Float.NaN)) {
                // It's already there, so the same as persisting
                result = true;
            } else {
                manager.edit()
                    .putFloat(Preference.getEnum(setting.getKey()), value)
                    .apply();
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Loads a {@link PreferenceType#FLOAT} value for the setting's key.
     */
    public static float getPersistedFloat(final android.preference.Preference setting,
            final float defaultReturnValue) {
        return shouldPersist(setting)
                ? manager.getFloat(Preference.getEnum(setting.getKey()), defaultReturnValue)
                : defaultReturnValue;
    }

    /**
     * Persists a {@link PreferenceType#LONG} value for the setting's key.
     */
    public static boolean persistLong(final android.preference.Preference setting, final long value) {
        final boolean result;

        if (shouldPersist(setting)) {
            // Same complement default for longs: 7L reads default -8L when the key is missing.
            if (value == getPersistedLong(setting, ~value)) {
                // It's already there, so the same as persisting
                result = true;
            } else {
                manager.edit()
                    .putLong(Preference.getEnum(setting.getKey()), value)
                    .apply();
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Loads a {@link PreferenceType#LONG} value for the setting's key.
     */
    public static long getPersistedLong(final android.preference.Preference setting, final long defaultReturnValue) {
        return shouldPersist(setting)
            ? manager.getLong(Preference.getEnum(setting.getKey()), defaultReturnValue)
            : defaultReturnValue;
    }

    /**
     * Persists a {@link PreferenceType#BOOLEAN} value for the setting's key.
     */
    public static boolean persistBoolean(final android.preference.Preference setting, final boolean value) {
        final boolean result;

        if (shouldPersist(setting)) {
            // !value is the only default that cannot match, so a missing key is always written.
            if (value == getPersistedBoolean(setting, !value)) {
                // It's already there, so the same as persisting
                result = true;
            } else {
                manager.edit()
                    .putBoolean(Preference.getEnum(setting.getKey()), value)
                    .apply();
                result = true;
            }
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Loads a {@link PreferenceType#BOOLEAN} value for the setting's key.
     */
    public static boolean getPersistedBoolean(final android.preference.Preference setting,
            final boolean defaultReturnValue) {
        return shouldPersist(setting)
                ? manager.getBoolean(Preference.getEnum(setting.getKey()), defaultReturnValue)
                : defaultReturnValue;
    }
}
