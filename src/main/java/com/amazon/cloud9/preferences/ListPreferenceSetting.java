/*
 * Serves as the base list preference for this package, sending each typed persist and read method
 * (string, string set, int, float, long, boolean) through PreferenceSettingHelper with this
 * preference as the first argument, in place of the storage Preference itself uses. Subclasses
 * such as DrawableListPreference, FontListPreference and MultiSelectionListPreferenceSetting
 * inherit this routing, so their persistString, getPersistedString and persistStringSet calls
 * reach the helper. Each override returns the helper's result unchanged.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.Set;

public class ListPreferenceSetting extends ListPreference {

    public ListPreferenceSetting(final Context context) {
        // The one-argument form delegates with null attributes, so no XML attributes are applied.
        this(context, null);
    }

    public ListPreferenceSetting(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldPersist() {
        // Unlike Preference's own check, this does not require an attached PreferenceManager;
        // persisting is allowed whenever the preference is persistent and has a key.
        return isPersistent() && hasKey();
    }

    @Override
    protected boolean persistString(final String value) {
        return PreferenceSettingHelper.persistString(this, value);
    }

    @Override
    protected String getPersistedString(final String defaultReturnValue) {
        // The caller's default goes to the helper, which decides when to return it.
        return PreferenceSettingHelper.getPersistedString(this, defaultReturnValue);
    }

    @Override
    public boolean persistStringSet(final Set<String> newValues) {
        // String sets, used by the multi-selection subclass, are stored through the helper as
        // well.
        return PreferenceSettingHelper.persistStringSet(this, newValues);
    }

    @Override
    public Set<String> getPersistedStringSet(final Set<String> defaultReturnValues) {
        return PreferenceSettingHelper.getPersistedStringSet(this, defaultReturnValues);
    }

    @Override
    protected boolean persistInt(final int value) {
        return PreferenceSettingHelper.persistInt(this, value);
    }

    @Override
    protected int getPersistedInt(final int defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedInt(this, defaultReturnValue);
    }

    @Override
    protected boolean persistFloat(final float value) {
        return PreferenceSettingHelper.persistFloat(this, value);
    }

    @Override
    protected float getPersistedFloat(final float defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedFloat(this, defaultReturnValue);
    }

    @Override
    protected boolean persistLong(final long value) {
        return PreferenceSettingHelper.persistLong(this, value);
    }

    @Override
    protected long getPersistedLong(final long defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedLong(this, defaultReturnValue);
    }

    @Override
    protected boolean persistBoolean(final boolean value) {
        return PreferenceSettingHelper.persistBoolean(this, value);
    }

    @Override
    protected boolean getPersistedBoolean(final boolean defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedBoolean(this, defaultReturnValue);
    }

}
