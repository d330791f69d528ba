package com.amazon.cloud9.preference;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

/**
 * The choice of browsing data to clear; its value is the set of chosen option keys.
 */
public class ClearDataPreference extends MultiSelectListPreference {

    public ClearDataPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
