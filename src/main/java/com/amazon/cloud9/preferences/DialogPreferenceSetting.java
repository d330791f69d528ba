package com.amazon.cloud9.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import java.util.Set;

/**
 * DialogPreference whose reads and writes go through PreferenceSettingHelper. Each persist/get
 * pair must stay on the same path, or a value written one way is not read back the other way.
 */
public class DialogPreferenceSetting extends DialogPreference {

    /**
     * Instantiates a new dialog preference setting.
     *
     * @param context
     *            the context
     */
    public DialogPreferenceSetting(final Context context) {
        // With no XML attributes, this falls back to the platform dialog preference style.
        this(context, null);
    }

    /**
     * Instantiates a new dialog preference setting.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public DialogPreferenceSetting(final Context context, final AttributeSet attrs) {
        // Platform default style attribute for dialog preferences.
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    /**
     * Instantiates a new dialog preference setting.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public DialogPreferenceSetting(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean shouldPersist() {
        // Persists only when marked persistent and given a key; this check does not require an
        // attached PreferenceManager.
        return isPersistent() && hasKey();
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.preference.Preference#persistString(java.lang.String)
     */
    @Override
    protected boolean persistString(final String value) {
        // Returns what the helper reports. Callers treat false as the value not having been
        // stored.
        return PreferenceSettingHelper.persistString(this, value);
    }

    /**
     * {@inheritDoc}
     * 
     * Returns the persisted string value from the preference manager.
     */
    @Override
    protected String getPersistedString(final String defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedString(this, defaultReturnValue);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.preference.Preference#persistStringSet(java.util.Set)
     */
    @Override
    public boolean persistStringSet(final Set<String> values) {
        return PreferenceSettingHelper.persistStringSet(this, values);
    }

    /**
     * {@inheritDoc}
     * 
     * Returns the persisted value of the string set from the preference manager.
     */
    @Override
    public Set<String> getPersistedStringSet(final Set<String> defaultReturnValues) {
        // String sets use the same helper path as the single-value types below.
        return PreferenceSettingHelper.getPersistedStringSet(this, defaultReturnValues);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.preference.Preference#persistInt(int)
     */
    @Override
    protected boolean persistInt(final int value) {
        return PreferenceSettingHelper.persistInt(this, value);
    }

    /**
     * {@inheritDoc}
     * 
     * Returns the persisted value from the preference manager.
     */
    @Override
    protected int getPersistedInt(final int defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedInt(this, defaultReturnValue);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.preference.Preference#persistFloat(float)
     */
    @Override
    protected boolean persistFloat(final float value) {
        return PreferenceSettingHelper.persistFloat(this, value);
    }

    /**
     * {@inheritDoc}
     * 
     * Returns the persisted value from the preference manager.
     */
    @Override
    protected float getPersistedFloat(final float defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedFloat(this, defaultReturnValue);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.preference.Preference#persistLong(long)
     */
    @Override
    protected boolean persistLong(final long value) {
        return PreferenceSettingHelper.persistLong(this, value);
    }

    /**
     * {@inheritDoc}
     * 
     * Returns the persisted value from the preference manager.
     */
    @Override
    protected long getPersistedLong(final long defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedLong(this, defaultReturnValue);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.preference.Preference#persistBoolean(boolean)
     */
    @Override
    protected boolean persistBoolean(final boolean value) {
        return PreferenceSettingHelper.persistBoolean(this, value);
    }

    /**
     * {@inheritDoc}
     * 
     * Returns the persisted value from the preference manager.
     */
    @Override
    protected boolean getPersistedBoolean(final boolean defaultReturnValue) {
        return PreferenceSettingHelper.getPersistedBoolean(this, defaultReturnValue);
    }
}
