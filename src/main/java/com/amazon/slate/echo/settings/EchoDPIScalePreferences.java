/*
 * A list preference whose choices come from the EchoDPISizes constants in enum order. Each
 * constant supplies a label string resource and a stored value, and the summary shows the label of
 * the stored choice.
 */
package com.amazon.slate.echo.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class EchoDPIScalePreferences extends ListPreference {

    public EchoDPIScalePreferences(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used when nothing is stored yet; getEntry finds a label only when the stored value
        // equals one of the entry values built below.
        setDefaultValue("echo_dpi_normal");
        Resources resources = context.getResources();
        EchoDPISizes[] defaultDPIs = EchoDPISizes.values();
        CharSequence[] mEntries = new CharSequence[defaultDPIs.length];
        CharSequence[] mEntryValues = new CharSequence[defaultDPIs.length];
        // Entries and values share index i, so label i always pairs with stored value i, and
        // reordering the enum reorders the list.
        for (int i = 0; i < defaultDPIs.length; i++) {
            mEntries[i] = resources.getString(defaultDPIs[i].mStringId);
            mEntryValues[i] = defaultDPIs[i].mPrefValue;
        }
        setEntries(mEntries);
        setEntryValues(mEntryValues);
    }

    @Override
    public final CharSequence getSummary() {
        // getEntry is null when the stored value matches no entry value, so the summary is then
        // null as well.
        CharSequence mEntry = getEntry();
        return mEntry == null ? null : mEntry.toString();
    }
}
