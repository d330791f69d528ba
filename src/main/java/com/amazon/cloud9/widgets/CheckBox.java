/*
 * Declares a named widget that exposes an underlying Android check box.
 */
package com.amazon.cloud9.widgets;

public interface CheckBox extends Widget
{
    public static final String WIDGET_NAME = "cloud9widgets.CheckBox";

    android.widget.CheckBox asAndroidCheckBox();
}
