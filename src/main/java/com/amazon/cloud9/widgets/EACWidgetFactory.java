/*
 * Supplies the EAC variant of each cloud9 widget. Alert dialogs are built directly, and other
 * widgets are registered by widget name against an EAC class in registerWidgetClasses.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;

public class EACWidgetFactory extends WidgetFactory
{

    @Override
    public AlertDialog createAlertDialog(Context context)
    {
        // Builds a new dialog on every call; nothing is cached.
        return new EACAlertDialog(context);
    }

    @Override
    protected void registerWidgetClasses()
    {
        registerWidgetClass(CheckBox.WIDGET_NAME, EACCheckBox.class);
        // These names are written as literals, while CheckBox, RadioButton, Switch, ToolBar and
        // ToolBarItem use their interfaces' WIDGET_NAME constants; all share the cloud9widgets
        // prefix.
        registerWidgetClass("cloud9widgets.EnhancedGridView", EACEnhancedGridView.class);
        registerWidgetClass("cloud9widgets.EnhancedListView", EACEnhancedListView.class);
        registerWidgetClass("cloud9widgets.HeaderActionBar", EACHeaderActionBar.class);
        registerWidgetClass("cloud9widgets.ImageButton", EACImageButton.class);
        registerWidgetClass("cloud9widgets.NavigationPane", EACNavigationPane.class);
        registerWidgetClass("cloud9widgets.RadioBar", EACRadioBar.class);
        registerWidgetClass("cloud9widgets.RadioBarButton", EACRadioBarButton.class);
        registerWidgetClass(RadioButton.WIDGET_NAME, EACRadioButton.class);
        registerWidgetClass("cloud9widgets.SidePanelLayout", EACSidePanelLayout.class);
        registerWidgetClass(Switch.WIDGET_NAME, EACSwitch.class);
        registerWidgetClass(ToolBar.WIDGET_NAME, EACToolBar.class);
        registerWidgetClass(ToolBarItem.WIDGET_NAME, EACToolBarItem.class);

        // The test widget is registered alongside the others, under the same naming pattern.
        registerWidgetClass("cloud9widgets.TestWidget", EACTestWidget.class);
    }
}
