package com.amazon.cloud9.preferences;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Set;

/**
 * Base class for our settings.
 */
public class PreferenceSetting extends android.preference.Preference {

    /**
     * Constructor.
     * @param context The context in which the preference is used.
     */
    public PreferenceSetting(final Context context) {
        this(context, null);
    }

    /**
     * Constructor.
     * @param context The context in which the preference is used.
     * @param attrs The attributes from the preference layout.
     */
    public PreferenceSetting(final Context context, final AttributeSet attrs) {
        // Chaining with preferenceStyle gives the platform preference look when no style is
        // passed.
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    /**
     * Constructor.
     * @param context The context in which the preference is used.
     * @param attrs The attributes from the preference layout.
     * @param defStyle The default style applied to this preference.
     */
    public PreferenceSetting(
            final Context context,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean shouldPersist() {
        // Same test as PreferenceSettingHelper.shouldPersist. Both must agree, or the platform and
        // the helper would differ on whether a value is stored.
        return isPersistent() && hasKey();
    }

    @Override
    protected boolean persistString(final String value) {
        // This and every persist or getPersisted override below go through PreferenceSettingHelper
        // to PreferencesManager instead of the platform's default storage. The key must therefore
        // be one of the Preference key strings.
        return PreferenceSettingHelper.persistString(this, value);
    }

    @Override
    protected String getPersistedString(final String defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedString(this, defaultReturnValue);
    }

    @Override
    public boolean persistStringSet(final Set<String> values) {
        return PreferenceSettingHelper.persistStringSet(this, values);
    }

    @Override
    public Set<String> getPersistedStringSet(final Set<String> defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedStringSet(this, defaultReturnValue);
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
