package com.amazon.cloud9.app;

import android.os.Bundle;

import com.amazon.cloud9.widgets.WidgetFactory;

/**
 * Base activity class for the majority of Cloud9 activities providing
 * access to common Cloud9 wide functionality like our widget factory.
 */
public class Cloud9Activity extends LifecycleTrackingActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The factory is installed right after super.onCreate, so it is in place before any
        // subclass inflates custom widgets. LayoutInflater accepts only one factory, so setting a
        // second throws.
        super.onCreate(savedInstanceState);
        /*
         * Add the widget factory into the inflater chain so custom XML
         * widgets can be inflated
         */
        getLayoutInflater().setFactory2(WidgetFactory.getWidgetFactory());
    }
}
