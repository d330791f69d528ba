/*
 * Wraps Android SharedPreferences so callers read and write by Preference keys, each turned into
 * its string name through value(). Reads go straight to the SharedPreferences instance. Writes go
 * through a SharedPreferenceEditor from edit(), which passes each change to a
 * SharedPreferences.Editor and records the touched keys. On apply(), the batch is written and the
 * recorded keys are delivered to each registered ChangeListener on the main thread. The manager
 * and all its editors share one CopyOnWriteArraySet of listeners, so registering or unregistering
 * during a notification does not disturb the loop already running.
 */
package com.amazon.cloud9.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazon.cloud9.WebViewSettings;
import com.amazon.cloud9.android.os.Handlers;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.NotThreadSafe;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A thread-safe preferences manager that analogous to {@link SharedPreferences}
 */
@ThreadSafe
public class SharedPreferencesManager implements PreferencesManager {

    /**
     * Batches modifications of {@link SharedPreferences} and notifies listeners on the main thread
     */
    @NotThreadSafe
    public static class SharedPreferenceEditor implements Editor {
        /**
         * Keys are kept in call order and duplicates are kept, so a key put twice in one batch is
         * reported twice to each listener.
         */
        private final List<Preference> modified;
        /**
         * Lets apply() write even when no key was recorded. Cleared keys are not added to
         * modified, so a clear alone notifies no listener.
         */
        private boolean isCleared;
        @CheckForNull private WebViewSettings webViewSettings;
        private final SharedPreferences sharedPreferences;
        private final SharedPreferences.Editor editor;
        /**
         * This is the manager's live set, not a copy, so listeners registered after edit() are
         * still notified.
         */
        private final Set<ChangeListener> listeners;

        @SuppressLint("CommitPrefEdits")
        public SharedPreferenceEditor(final SharedPreferences sharedPreference, final Set<ChangeListener> listeners) {
            modified = new ArrayList<>();
            isCleared = false;
            webViewSettings = null;
            this.sharedPreferences = sharedPreference;
            assert sharedPreference != null;
            // One Android editor serves this object for its whole life, and repeated apply() calls
            // reuse it.
            editor = sharedPreference.edit();
            this.listeners = listeners;
            assert editor != null;
            assert this.listeners != null;
        }

        @Override
        public Editor putBoolean(final Preference key, final boolean newValue) {
            editor.putBoolean(key.value(), newValue);
            modified.add(key);
            return this;
        }

        @Override
        public Editor putFloat(final Preference key, final float newValue) {
            editor.putFloat(key.value(), newValue);
            modified.add(key);
            return this;
        }

        @Override
        public Editor putInt(final Preference key, final int newValue) {
            editor.putInt(key.value(), newValue);
            modified.add(key);
            return this;
        }

        @Override
        public Editor putLong(final Preference key, final long newValue) {
            editor.putLong(key.value(), newValue);
            modified.add(key);
            return this;
        }

        @Override
        public Editor putString(final Preference key, final String newValue) {
            // Android's editor treats a null string as a removal, so null is rejected here and
            // remove() must be used instead.
            if (newValue == null) {
                throw new IllegalArgumentException("newValue must not be null, call remove to unset a preference");
            }
            editor.putString(key.value(), newValue);
            modified.add(key);
            return this;
        }

        @Override
        public Editor putStringSet(final Preference key, final Set<String> newValue) {
            if (newValue == null) {
                throw new IllegalArgumentException("newValue must not be null, call remove to unset a preference");
            }
            editor.putStringSet(key.value(), newValue);
            modified.add(key);
            return this;
        }

        /**
         * The setter is chosen by the key's declared type, not by the value's class. For example,
         * a FLOAT key given Integer 3 throws ClassCastException at the cast; it is not converted.
         * Null is rejected first, because unboxing it would throw NullPointerException.
         */
        @Override
        public Editor put(final Preference key, final Object newValue) {
            if (newValue == null) {
                throw new IllegalArgumentException("newValue must not be null, call remove to unset a preference");
            }

            final Editor editor;
            switch (key.type()) {
                case BOOLEAN:
                    editor = putBoolean(key, (Boolean) newValue);
                    break;
                case FLOAT:
                    editor = putFloat(key, (Float) newValue);
                    break;
                case INTEGER:
                    editor = putInt(key, (Integer) newValue);
                    break;
                case LONG:
                    editor = putLong(key, (Long) newValue);
                    break;
                case STRING:
                    editor = putString(key, (String) newValue);
                    break;
                case STRING_SET:
                    @SuppressWarnings("unchecked")
                    final Set<String> set = (Set<String>) newValue;
                    editor = putStringSet(key, set);
                    break;
                default:
                    // Reached only if the key's type enum has a constant other than these six.
                    throw new AssertionError("Unreachable");
            }
            return editor;
        }

        @Override
        public Editor clear() {
            editor.clear();
            isCleared = true;
            return this;
        }

        @Override
        public Editor remove(final Preference key) {
            // Removals are recorded like puts, so listeners hear about removed keys too.
            editor.remove(key.value());
            modified.add(key);
            return this;
        }

        @Override
        public void apply() {
            // With no recorded key and no clear, apply() does nothing: nothing is written and no
            // listener runs.
            if (!modified.isEmpty() || isCleared) {
                // Android's apply() updates the in-memory values at once and writes to disk in the
                // background. Listeners therefore already read the new values.
                editor.apply();

                // The clear flag is reset so that a later apply() with only puts does not count as
                // a clear.
                if (isCleared) {
                    isCleared = false;
                }
                // Keys are copied and cleared before listeners run on the main thread. Puts made on
                // this editor after apply() belong to the next batch.
                final List<Preference> batch = new ArrayList<>(modified);
                modified.clear();
                Handlers.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyListeners(batch);
                    }
                });
            }
        }

        @VisibleForTesting
        public void setWebViewSettingsInstance(final WebViewSettings instance) {
            this.webViewSettings = instance;
        }

        /**
         * The outer loop runs over keys and the inner loop over listeners. For a batch [A, B] and
         * listeners L1, L2, the calls are L1(A), L2(A), L1(B), L2(B). Null listener entries are
         * skipped.
         */
        private void notifyListeners(final List<Preference> batch) {
            if (listeners.size() != 0) {
                for (final Preference pref : batch) {
                    for (final ChangeListener listener : listeners) {
                        if (listener != null) {
                            listener.onPreferenceChanged(pref);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each editor made by edit() receives this same set.
     */
    private final Set<ChangeListener> listeners = new CopyOnWriteArraySet<ChangeListener>();
    private final SharedPreferences sharedPreferences;

    @VisibleForTesting
    public SharedPreferencesManager(final SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        assert this.sharedPreferences != null;
    }

    public SharedPreferencesManager(final Context context) {
        // Uses the app's default SharedPreferences file, the same one that android.preference
        // screens read and write.
        this(PreferenceManager.getDefaultSharedPreferences(context));
    }

    @Override
    public boolean contains(final Preference key) {
        return sharedPreferences.contains(key.value());
    }

    @Override
    public void registerOnPreferenceChangedListener(final ChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterOnPreferenceChangedListener(final ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean getBoolean(final Preference key, final boolean defValue) {
        // The getters pass the key's string name through. A stored value of a different type makes
        // the Android getter throw ClassCastException.
        return sharedPreferences.getBoolean(key.value(), defValue);
    }

    @Override
    public float getFloat(final Preference key, final float defValue) {
        return sharedPreferences.getFloat(key.value(), defValue);
    }

    @Override
    public int getInt(final Preference key, final int defValue) {
        return sharedPreferences.getInt(key.value(), defValue);
    }

    @Override
    public long getLong(final Preference key, final long defValue) {
        return sharedPreferences.getLong(key.value(), defValue);
    }

    @Override
    public String getString(final Preference key, final String defValue) {
        return sharedPreferences.getString(key.value(), defValue);
    }

    @Override
    public Set<String> getStringSet(final Preference key, final Set<String> defValue) {
        return sharedPreferences.getStringSet(key.value(), defValue);
    }

    @Override
    public Map<Preference, ?> getAll() {
        // Returns a new HashMap, so changing the result does not write to storage.
        final Map<Preference, Object> result = new HashMap<>();
        for (final Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            try {
                final Preference preference = Preference.getEnum(entry.getKey());
                result.put(preference, entry.getValue());
            } catch(final IllegalArgumentException e) {
                // Every stored key must match a Preference. One unknown key makes the whole call
                // throw; it is not skipped.
                throw new IllegalArgumentException("Preferene contains keys that does not exist"
                        + "in Preference Enum object: " + entry.getKey());
            }
        }
        return result;
    }

    @Override
    public Editor edit() {
        // Each call creates a new editor, and pending changes are never shared between editors.
        return new SharedPreferenceEditor(sharedPreferences, listeners);
    }
}
