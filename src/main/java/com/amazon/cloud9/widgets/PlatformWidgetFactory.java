/*
 * Maps each widget name to the platform class that implements it and builds alert dialogs
 * directly. Most names come from the interface's WIDGET_NAME constant, and three are written as
 * string literals.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;

/**
 * Registers the platform widget classes and creates platform alert dialogs.
 */
public class PlatformWidgetFactory extends WidgetFactory {
    @Override
    protected void registerWidgetClasses() {
        registerWidgetClass(CheckBox.WIDGET_NAME, EACCheckBox.class);
        registerWidgetClass(EnhancedGridView.WIDGET_NAME, EACEnhancedGridView.class);
        registerWidgetClass(EnhancedListView.WIDGET_NAME, EACEnhancedListView.class);
        registerWidgetClass(HeaderActionBar.WIDGET_NAME, EACHeaderActionBar.class);
        registerWidgetClass(ImageButton.WIDGET_NAME, EACImageButton.class);
        registerWidgetClass(NavigationPane.WIDGET_NAME, EACNavigationPane.class);
        registerWidgetClass(RadioBar.WIDGET_NAME, EACRadioBar.class);
        // Written as a literal instead of a WIDGET_NAME constant, so it must be kept equal to the
        // name that callers ask for.
        registerWidgetClass("cloud9widgets.RadioBarButton", EACRadioBarButton.class);
        registerWidgetClass(RadioButton.WIDGET_NAME, EACRadioButton.class);
        registerWidgetClass("cloud9widgets.SidePanelLayout", EACSidePanelLayout.class);
        registerWidgetClass(Switch.WIDGET_NAME, EACSwitch.class);
        registerWidgetClass("cloud9widgets.TestWidget", EACTestWidget.class);
    }

    @Override
    public AlertDialog createAlertDialog(Context context) {
        // Builds a new dialog on the given context for each call.
        return new EACAlertDialog(context);
    }
}
