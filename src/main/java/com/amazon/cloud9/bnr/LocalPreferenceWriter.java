package com.amazon.cloud9.bnr;

import android.content.SharedPreferences;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.Closeable;
import java.util.Set;

/**
 * Stages restored String and Boolean preferences in one editor. close() writes them with a
 * synchronous commit().
 */
public class LocalPreferenceWriter implements Closeable {
    private final SharedPreferences.Editor prefs;
    // This filter is used as a white list for the key/values that can be restored.
    private final Set<String> filter;

    public LocalPreferenceWriter(SharedPreferences prefs, Set<String> filter) {
        // A single editor is created per writer, and nothing reaches storage before close().
        this.prefs = prefs.edit();
        this.filter = filter;
    }

    @Override
    public void close() {
        this.prefs.commit();
    }

    /**
     * Restores a preference key value pair based on the value type.
     * Only String and boolean values are supported at this moment.
     *
     * @param prefKey the preference key to be restored
     * @param prefValue the preference value to be restored
     * @throws IllegalArgumentException if the value is neither a String nor a Boolean
     */
    public void restorePreference(@CheckForNull String prefKey, @CheckForNull Object prefValue) throws IllegalArgumentException {
        // A null key or value, or a key outside the filter, is skipped without an exception.
        if (prefKey == null || prefValue == null || !filter.contains(prefKey)) {
            return;
        }

        if (prefValue instanceof String) {
            String strVal = (String)prefValue;
            prefs.putString(prefKey, strVal);
        } else if (prefValue instanceof Boolean) {
            Boolean boolVal = (Boolean)prefValue;
            prefs.putBoolean(prefKey, boolVal);
        } else {
            // For example, a JSON number 5 deserializes as an Integer and lands here. The caller
            // catches this and continues with the other entries.
            throw new IllegalArgumentException("Cannot write preference '" + prefKey + "', invalid value type: " + prefValue.getClass());
        }
    }
}
