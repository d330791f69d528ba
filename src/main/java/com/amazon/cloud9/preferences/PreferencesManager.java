package com.amazon.cloud9.preferences;

import java.util.Map;
import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Typed wrapper around key/value preferences. Keys are Preference values rather than raw strings.
 * Readers return defValue for keys that are absent. Writes go through an Editor from edit(), and
 * changes become visible only once that editor's apply() runs.
 */
@ThreadSafe
public interface PreferencesManager {

    /**
     * Interface definition for a callback to be invoked when a shared
     * preference is changed.
     */
    public interface ChangeListener {

        /**
         * Called when a shared preference is changed, added, or removed. This
         * may be called even if a preference is set to its existing value.
         *
         * <p>This callback will be run on your main thread.</p>
         *
         * <p>Note: This callback will not be triggered when the preferences are
         * changed via the {@link android.preference} package methods.</p>
         *
         * @param key
         *            The key of the preference that was changed, added, or
         *            removed.
         */
        void onPreferenceChanged(Preference key);
    }

    /**
     * Interface used for modifying preference values. All changes you make in
     * an editor are batched, and not written back until you call
     * {@link #apply()}.
     */
    @NotThreadSafe
    public interface Editor {
        /**
         * Set a boolean value in the preferences editor, to be written back
         * once {@link #apply()} is called.
         *
         * @param key
         *            The name of the preference to modify.
         * @param value
         *            The new value for the preference.
         *
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        Editor putBoolean(Preference key, boolean value);

        /**
         * Set a float value in the preferences editor, to be written back once
         * {@link #apply()} is called.
         *
         * @param key
         *            The name of the preference to modify.
         * @param value
         *            The new value for the preference.
         *
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        Editor putFloat(Preference key, float value);

        /**
         * Set an int value in the preferences editor, to be written back once
         * {@link #apply()} is called.
         *
         * @param key
         *            The name of the preference to modify.
         * @param value
         *            The new value for the preference.
         *
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        Editor putInt(Preference key, int value);

        /**
         * Set a long value in the preferences editor, to be written back once
         * {@link #apply()} is called.
         *
         * @param key
         *            The name of the preference to modify.
         * @param value
         *            The new value for the preference.
         *
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        Editor putLong(Preference key, long value);

        /**
         * Set a String value in the preferences editor, to be written back once
         * {@link #apply()} is called.
         *
         * @param key
         *            The name of the preference to modify.
         * @param value
         *            The new value for the preference.
         *
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        Editor putString(Preference key, String value);

        /**
         * Set a set of String values in the preferences editor, to be written
         * back once {@link #apply()} is called.
         *
         * @param key
         *            The name of the preference to modify.
         * @param values
         *            The set of new values for the preference. Note that the
         *            {@link Set} instance returned by
         *            {@link #getStringSet} is
         *            <em>not</em> supported as input. Passing such an instance
         *            to this method results in undefined behavior. If you want
         *            to update that set, you need to first create a separate
         *            modifiable {@code Set<String>} instance, make the
         *            modifications, and then store that instance here.
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        Editor putStringSet(Preference key, Set<String> values);


        /**
         * Sets a value in the preferences editor, to be written back once
         * {@link #apply()} is called. This method automatically determines
         * the correct setter method by checking the type of the preference.
         *
         * @param key
         *            The name of the preference to modify.
         * @param value
         *            The new value for the preference.
         *
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        public Editor put(Preference key, Object value);

        /**
         * Mark in the editor that all values should be removed. All current
         * preferences will be removed.
         *
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        Editor clear();

        /**
         * Mark in the editor to remove <em>a</em> preference value.
         *
         * @param key
         *            The name of the preference to remove.
         * @return Returns a reference to the same Editor object, so you can
         *         chain put calls together.
         */
        Editor remove(Preference key);

        /**
         * Writes your preferences changes back from this {@link Editor} to the
         * preferences it is editing, replacing whatever is currently stored.
         */
        void apply();
    }

    /**
     * Registers a callback to be invoked when a change happens to a preference.
     *
     * @param listener The callback that will run.
     *
     * @see ChangeListener
     */
    void registerOnPreferenceChangedListener(ChangeListener listener);

    /**
     * Unregisters a previous callback.
     *
     * @param listener The callback that should be unregistered.
     *
     * @see ChangeListener
     */
    void unregisterOnPreferenceChangedListener(ChangeListener listener);

    /**
     * Checks whether the preferences contains a preference.
     *
     * @param key The name of the preference to check.
     *
     * @return Returns true if the preference exists in the preferences,
     *         otherwise false.
     */
    boolean contains(Preference key);

    /**
     * Retrieves a mapping of all preferences to their values.
     *
     * @return a {@link Map} containing a list of pairs mapping {@link Preference} to {@link Object}
     */
    Map<Preference, ?> getAll();

    /**
     * Retrieve a boolean value from the preferences. If this value has not been
     * set in these preferences, then defValue will be returned.
     *
     * @param key the key identifying which value to retrieve
     * @param defValue the default value to return if the key is not associated with any preference.
     * @return the corresponding preferences value if it exists
     */
    boolean getBoolean(Preference key, boolean defValue);

    /**
     * Retrieve a float value from the preferences.
     *
     * @param key the key identifying which value to retrieve
     * @param defValue the default value to return if the key is not associated with any preference.
     * @return the corresponding preferences value if it exists, otherwise {@code defValue}.
     */
    float getFloat(Preference key, float defValue);

    /**
     * Retrieve an int value from the preferences.
     *
     * @param key the key identifying which value to retrieve
     * @param defValue the default value to return if the key is not associated with any preference.
     * @return the corresponding preferences value if it exists, otherwise {@code defValue}.
     */
    int getInt(Preference key, int defValue);

    /**
     * Retrieve a long value from the preferences.
     *
     * @param key the key identifying which value to retrieve
     * @param defValue the default value to return if the key is not associated with any preference.
     * @return the corresponding preferences value if it exists, otherwise {@code defValue}.
     */
    long getLong(Preference key, long defValue);

    /**
     * Retrieve a String value from the preferences.
     *
     * @param key the key identifying which value to retrieve
     * @param defValue the default value to return if the key is not associated with any preference.
     * @return the corresponding preferences value if it exists, otherwise {@code defValue}.
     */
    String getString(Preference key, String defValue);

    /**
     * Retrieve a set of String values from the preferences.
     *
     * <p>Note that you <em>must not</em> modify the set instance returned
     * by this call. The consistency of the states in stored by these
     * preferences is not guaranteed if you do.</p>
     *
     * <p>Also note that modifying the return value does not affect any
     * underlying storage. If you modify the return value, you have to
     * call {@link Editor#putStringSet(Preference, Set)} to update these
     * preferences by the new object.</p>
     *
     * @param key the key identifying which value to retrieve
     * @param defValue the default value to return if the key is not associated with any preference.
     * @return the corresponding preferences value if it exists, otherwise {@code defValue}.
     */
    Set<String> getStringSet(Preference key, Set<String> defValue);

    /**
     * Creates a Editor that allows you to modify preferences in this
     * {@link PreferencesManager}.
     *
     * @see Editor
     * @see Editor#apply()
     */
    Editor edit();
}
