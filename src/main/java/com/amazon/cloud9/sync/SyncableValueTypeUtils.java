/*
 * Converts between stored preference values and SyncData strings in both directions, keyed by
 * preference.value(). Outbound, strings are sent as they are, string sets become a JSON array
 * through a Jackson mapper, and numbers and booleans go through String.valueOf. Inbound, the
 * string is parsed back to the preference's type, checked against the backup set and a validator,
 * and put into an editor only when it differs from the stored value. Parse failures come out as
 * IOException, and rejected keys or values as IllegalArgumentException.
 */
package com.amazon.cloud9.sync;

import com.amazon.cloud9.bnr.PreferenceValidator;
import com.amazon.cloud9.jackson.ObjectMappers;
import com.amazon.cloud9.metrics.StopWatch;
import com.amazon.cloud9.preferences.Preference;
import com.amazon.cloud9.preferences.PreferencesManager;
import com.amazon.coral.metrics.Metrics;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.Set;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.JavaType;

/**
 * Utilities to convert objects to SyncData which can be pushed to cloud
 *
 */
public class SyncableValueTypeUtils {
    private static final ObjectMapper MAPPER =
            ObjectMappers.ALLOWING_UNKNOWN_PROPERTIES;
    /**
     * The parametric type lets readValue build a Set of String despite erasure.
     */
    private static final JavaType STRING_SET_MAPPER_TYPE = MAPPER.getTypeFactory().
            constructParametricType(Set.class, String.class);

    public void pushToRemote(Preference pref, CognitoSyncingClient syncingClient,
            PreferencesManager prefsManager,
            Metrics metrics, StopWatch writeWatch)
            throws IOException {
        // An unsupported preference type throws IOException here, before anything is pushed.
        SyncData data = getSyncDataFromPreference(pref, prefsManager);
        if (data != null) {
            syncingClient.pushItemChange(data, metrics, writeWatch);
        }
    }

    public SyncData getSyncDataFromPreference(Preference preference,
            PreferencesManager prefsManager) throws IOException {
        String serializedValue = null;
        String key = preference.value();
        switch(preference.type()) {
            case STRING:
                // A missing string still yields a SyncData, with a null value.
                serializedValue = prefsManager.getString(preference, null);
                break;
            case STRING_SET:
                Set<String> stringSet = prefsManager.getStringSet(preference, null);
                // A set such as {"a","b"} becomes ["a","b"], in set iteration order. A missing set
                // is null, which Jackson writes as the text null.
                serializedValue = MAPPER.writeValueAsString(stringSet);
                break;
            case INTEGER:
            case FLOAT:
            case LONG:
            case BOOLEAN:
                // Numbers and booleans are read untyped from getAll(), so a stored 3 becomes "3"
                // and true becomes "true". An absent value stays null.
                Object value = prefsManager.getAll().get(preference);
                serializedValue = value == null ? null : String.valueOf(value);
                break;
            default:
                throw new IOException("Failed to convert " + preference.value() +
                        " to SyncData because it is of unsupported type " + preference.type());
        }
        return new SyncData(key, serializedValue);
    }

    @VisibleForTesting
    static boolean hasChanged(PreferencesManager prefMgr, Preference pref, Object newValue) {
        // newValue must be non-null. The result is true when nothing is stored, and also when the
        // types differ, for example Integer 3 against Long 3.
        return !newValue.equals(prefMgr.getAll().get(pref));
    }

    /**
     * Converts the remote value to the preference's type, validates it and,
     * if it differs from what is currently stored, puts it into the editor.
     * 
     * @param editor
     */
    public void pushSyncDataToPreferencesManager(
            PreferencesManager prefsManager, PreferencesManager.Editor editor,
            PreferenceValidator validator,
            Set<Preference> backupPrefs,
            SyncData remoteData) throws IOException {
        
        Preference preference;
        Object value = null;
        preference = Preference.getEnum(remoteData.getKey());
        // Keys outside backupPrefs are rejected with an exception rather than skipped.
        if (!backupPrefs.contains(preference)) {
            throw new IllegalArgumentException("Ignoring preference " + preference);
        } else {
            try {
                switch (preference.type()) {
                    case STRING:
                        // A null string passes through here, and the null check below keeps it out
                        // of the editor.
                        value = remoteData.getSerializedValue();
                        break;
                    case STRING_SET:
                        // Malformed JSON raises a Jackson exception, which is an IOException.
                        value = MAPPER.readValue(
                                remoteData.getSerializedValue(), STRING_SET_MAPPER_TYPE);
                        break;
                    case INTEGER:
                        value = Integer.valueOf(remoteData.getSerializedValue());
                        break;
                    case FLOAT:
                        // Float.valueOf throws NullPointerException on null rather than
                        // NumberFormatException, so null is turned into an IOException explicitly.
                        if (remoteData.getSerializedValue() == null) {
                            throw new IOException(
                                "Float value from remote could not be deserialized as float.");
                        }
                        value = Float.valueOf(remoteData.getSerializedValue());
                        break;
                    case LONG:
                        value = Long.valueOf(remoteData.getSerializedValue());
                        break;
                    case BOOLEAN:
                        // Boolean.valueOf would turn anything else into false, for example "yes",
                        // so only "true" or "false" in any case is accepted.
                        if (remoteData.getSerializedValue() != null &&
                            (remoteData.getSerializedValue().equalsIgnoreCase("true")
                                    || remoteData.getSerializedValue().equalsIgnoreCase("false")))
                        {
                            value = Boolean.valueOf(remoteData.getSerializedValue());
                        } else {
                            throw new IOException(
                                "Boolean value from remote could not be deserialized as boolean.");
                        }
                        break;
                    // Any other type leaves value null, so nothing is put.
                    default:
                }
            } catch (NumberFormatException e) {
                // Bad numbers, such as "12a" for an INTEGER, become IOException like the other
                // parse failures.
                throw new IOException(e);
            }
            // The validator runs before the null check, so it also sees null values.
            if (validator.validate(preference, value)) {
                // Nothing is put when the value is null or equals the stored one. The editor is
                // only filled here, never committed.
                if (value != null && hasChanged(prefsManager, preference, value)) {
                    editor.put(preference, value);
                }
            } else {
                throw new IllegalArgumentException("Invalid preference value for " + preference);
            }
        }
    }
}
