/*
 * Declares the radio bar widget type, its registered name, and access to the underlying Android
 * RadioGroup.
 */
package com.amazon.cloud9.widgets;

import android.widget.RadioGroup;

public interface RadioBar extends Widget {
    String WIDGET_NAME = "cloud9widgets.RadioBar";

    /**
     * @return the underlying {@link android.widget.RadioGroup}.
     */
    RadioGroup asRadioGroup();
}
