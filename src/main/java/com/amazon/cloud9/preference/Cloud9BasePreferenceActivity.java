package com.amazon.cloud9.preference;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.amazon.cloud9.widgets.WidgetFactory;

/**
 * The base of the browser's preference screens: like the browser's other activities, it adds the
 * widget factory to the inflater chain so that the screens' layouts can use the custom XML
 * widgets.
 */
public class Cloud9BasePreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().setFactory2(WidgetFactory.getWidgetFactory());
    }
}
