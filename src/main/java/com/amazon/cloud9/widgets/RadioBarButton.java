package com.amazon.cloud9.widgets;

import android.widget.RadioButton;

/**
 * A button for use in RadioBar. Exactly one of the buttons is selected at 
 * any time. 
 */
public interface RadioBarButton extends Widget {
    /**
     * Tag name used in layout XML; it carries the cloud9widgets. prefix that WidgetFactory looks
     * for.
     */
    String WIDGET_NAME = "cloud9widgets.RadioBarButton";
    
    /**
     * Returns the RadioButton instance so that the caller can configure the
     * selected and unselected states.
     * 
     * @return the underlying RadioButton
     */
    RadioButton asRadioButton();
}
