/*
 * Declares a named widget that exposes an underlying Android radio button.
 */
package com.amazon.cloud9.widgets;

public interface RadioButton extends Widget
{
    public static final String WIDGET_NAME = "cloud9widgets.RadioButton";

    android.widget.RadioButton asRadioButton();
}
