package com.amazon.slate.preferences;

import java.util.Locale;

/**
 * A preference that can be synchronized with Cloud9, together with its serialized value.
 */
public class Cloud9PreferenceData {
    public final Cloud9Preference mCloud9Preference;
    public final String mSerializedValue;

    public Cloud9PreferenceData(Cloud9Preference cloud9Preference, String serializedValue) {
        mCloud9Preference = cloud9Preference;
        mSerializedValue = serializedValue;
    }

    /**
     * Inverse of Cloud9Preference.fromKey. For example, DO_NOT_TRACK gives "do_not_track". Returns
     * null when there is no preference.
     */
    public String getKey() {
        return mCloud9Preference == null ?
                null : mCloud9Preference.name().toLowerCase(Locale.getDefault());
    }
}
