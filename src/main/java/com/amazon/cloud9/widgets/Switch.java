/*
 * Declares a named widget that exposes its view as an Android compound button.
 */
package com.amazon.cloud9.widgets;

import android.widget.CompoundButton;

public interface Switch extends Widget
{
    public static final String WIDGET_NAME = "cloud9widgets.Switch";

    CompoundButton asAndroidCompoundButton();
}
