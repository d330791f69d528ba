package com.amazon.slate.preferences;

import static com.amazon.slate.preferences.Cloud9PreferenceType.BOOLEAN;
import static com.amazon.slate.preferences.Cloud9PreferenceType.STRING;

import java.util.Locale;

import org.chromium.base.Log;

/**
 * The settings that can be synchronized with Cloud9.
 */
public enum Cloud9Preference {

    // General
    SEARCH_ENGINE(STRING),
    POPUP_BLOCKER_BEHAVIOR(STRING),
    USE_SECURE_PROXY_CONNECTION(BOOLEAN),
    REMEMBER_PASSWORDS(BOOLEAN),
    ACCEPT_COOKIES(BOOLEAN),
    ENABLE_GEOLOCATION(BOOLEAN),
    ENABLE_DOWNLOAD_PROMPT(BOOLEAN),
    SAVE_FORMDATA(BOOLEAN),
    ENABLE_JAVASCRIPT(BOOLEAN),
    SHOW_SECURITY_WARNINGS(BOOLEAN),
    DO_NOT_TRACK(BOOLEAN),

    // Captioning preferences
    CC_TEXT_SIZE(STRING),
    CC_TEXT_COLOR(STRING),
    CC_TEXT_OPACITY(STRING),
    CC_FONT(STRING),
    CC_CHARACTER_ATTRIBUTE(STRING),
    CC_BACKGROUND_COLOR(STRING),
    CC_BACKGROUND_OPACITY(STRING),
    CC_WINDOW_COLOR(STRING),
    CC_WINDOW_OPACITY(STRING);

    private static final String TAG = "Cloud9Preference";

    /**
     * Return the Cloud9Preference instance whose name matches the given string, ignoring case.
     *
     * @param key The key to fetch
     * @return Enum type referred to by key. Null otherwise.
     */
    public static Cloud9Preference fromKey(String key) {
        // Constant names double as sync keys, so renaming a constant changes its key. Case folding
        // uses the root locale, so keys match whatever the device locale. A null key or an
        // unknown name returns null instead of throwing.
        try {
            return Enum.valueOf(Cloud9Preference.class, key.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            Log.w(TAG, "Unable to create Cloud9Preference from key '" + key + "'.");
            return null;
        }
    }

    Cloud9Preference(Cloud9PreferenceType type) {}
}
