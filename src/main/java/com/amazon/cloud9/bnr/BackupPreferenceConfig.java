/*
 * Declares the set of preferences that take part in backup and restore, and checks that set when
 * the class is first initialized. BACKUP_SETTINGS_SET is the public list, and SYNCABLE_TYPES is
 * private. It is used only by the static check that each listed preference has one of the allowed
 * value types. Because the check runs in a static initializer, adding a preference of another type
 * makes the first access to this class throw, before any helper can read the set.
 */
package com.amazon.cloud9.bnr;

import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferenceType;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Configuration class for preferences to be backed up
 */
public class BackupPreferenceConfig {

    /**
     * Value types a backed-up preference may have. The static block below rejects any listed
     * preference whose type() is not one of these six.
     */
    private static final Set<PreferenceType> SYNCABLE_TYPES = Collections.unmodifiableSet(
            EnumSet.of(
                    PreferenceType.BOOLEAN,
                    PreferenceType.FLOAT,
                    PreferenceType.INTEGER,
                    PreferenceType.LONG,
                    PreferenceType.STRING,
                    PreferenceType.STRING_SET)
    );

    /**
     * Add a {@link Preference} to this list to be backed up on Backup and Restore.
     */
    public static final Set<Preference> BACKUP_SETTINGS_SET = Collections.unmodifiableSet(
            EnumSet.of(
                    Preference.PREF_SEARCH_ENGINE,
                    Preference.PREF_POPUP_BLOCKER_BEHAVIOR,
                    Preference.PREF_USE_SECURE_PROXY_CONNECTION,
                    Preference.PREF_ENABLE_ACCELERATED_LINKS,
                    Preference.PREF_REMEMBER_PASSWORDS,
                    Preference.PREF_ACCEPT_COOKIES2,
                    Preference.PREF_ENABLE_GEOLOCATION,
                    Preference.PREF_ENABLE_DOWNLOAD_PROMPT,
                    Preference.PREF_SAVE_FORMDATA,
                    Preference.PREF_LOAD_IMAGES,
                    Preference.PREF_ENABLE_JAVASCRIPT,
                    Preference.PREF_SHOW_SECURITY_WARNINGS,
                    Preference.PREF_DO_NOT_TRACK,
                    Preference.PREF_SHOW_SILKSCREEN_PROMPT,
                    Preference.CC_TEXT_SIZE,
                    Preference.CC_TEXT_COLOR,
                    Preference.CC_TEXT_OPACITY,
                    Preference.CC_FONT,
                    Preference.CC_CHARACTER_ATTRIBUTE,
                    Preference.CC_BACKGROUND_COLOR,
                    Preference.CC_BACKGROUND_OPACITY,
                    Preference.CC_WINDOW_COLOR,
                    Preference.CC_WINDOW_OPACITY));

    static {
        // Runs once at class initialization. An AssertionError is an Error, so the JVM rethrows it
        // from the initializer unwrapped and the class cannot be used afterwards. For example, a
        // preference whose type() is not among the six fails here, and its value() appears in the
        // message.
        for (Preference pref : BACKUP_SETTINGS_SET) {
            if (pref == null) {
                throw new AssertionError("Null is not a valid eligible pref");
            } else if (!SYNCABLE_TYPES.contains(pref.type())) {
                throw new AssertionError(pref.value() + "'s type, " + pref.type()
                        + ", is not syncable");
            }
        }
    }
}
