package com.amazon.cloud9.preference;

import android.content.Context;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.amazon.cloud9.R;

/**
 * The choice of search engine: one entry per engine in {@code R.array.search_engines}, shown by
 * its label (the first item of the engine's own array) and stored by its name.
 */
public class SearchEnginePreference extends ListPreference {

    public SearchEnginePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Resources resources = context.getResources();
        final String[] names = resources.getStringArray(R.array.search_engines);
        final CharSequence[] labels = new CharSequence[names.length];
        for (int i = 0; i < names.length; i++) {
            final int id = resources.getIdentifier(names[i], "array", context.getPackageName());
            labels[i] = resources.getStringArray(id)[0];
        }
        setEntries(labels);
        setEntryValues(names);
    }
}
