/*
 * A checkbox preference that hands every read and write of its stored value, for each value type,
 * to PreferenceSettingHelper, passing the preference itself. The constructors chain down to the
 * three-argument one, with the platform checkbox preference style as the default.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import java.util.Set;

public class CheckBoxPreferenceSetting extends CheckBoxPreference {

    public CheckBoxPreferenceSetting(Context context) {
        this(context, null);
    }

    public CheckBoxPreferenceSetting(Context context, AttributeSet attrs) {
        // Uses the standard checkbox preference style so it looks like a platform checkbox when no
        // style is given.
        this(context, attrs, android.R.attr.checkBoxPreferenceStyle);
    }

    public CheckBoxPreferenceSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean shouldPersist() {
        // Unlike the platform check, this does not require a preference manager, so a persistent
        // preference with a key is stored through the helper even without one.
        return isPersistent() && hasKey();
    }

    @Override
    protected boolean persistString(String newValue) {
        return PreferenceSettingHelper.persistString(this, newValue);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedString(this, defaultReturnValue);
    }

    @Override
    public boolean persistStringSet(Set<String> newValues) {
        return PreferenceSettingHelper.persistStringSet(this, newValues);
    }

    @Override
    public Set<String> getPersistedStringSet(Set<String> defaultReturnValues) {
        return PreferenceSettingHelper.getPersistedStringSet(this, defaultReturnValues);
    }

    @Override
    protected boolean persistInt(int newValue) {
        return PreferenceSettingHelper.persistInt(this, newValue);
    }

    @Override
    protected int getPersistedInt(int defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedInt(this, defaultReturnValue);
    }

    @Override
    protected boolean persistFloat(float newValue) {
        return PreferenceSettingHelper.persistFloat(this, newValue);
    }

    @Override
    protected float getPersistedFloat(float defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedFloat(this, defaultReturnValue);
    }

    @Override
    protected boolean persistLong(long newValue) {
        return PreferenceSettingHelper.persistLong(this, newValue);
    }

    @Override
    protected long getPersistedLong(long defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedLong(this, defaultReturnValue);
    }

    @Override
    protected boolean persistBoolean(boolean newValue) {
        // Checking or unchecking the box stores its state through this boolean pair.
        return PreferenceSettingHelper.persistBoolean(this, newValue);
    }

    @Override
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedBoolean(this, defaultReturnValue);
    }
}
