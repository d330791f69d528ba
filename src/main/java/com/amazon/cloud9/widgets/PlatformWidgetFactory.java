package com.amazon.cloud9.widgets;

import android.content.Context;

/**
 * Registers the platform widget classes and creates platform alert dialogs.
 */
public class PlatformWidgetFactory extends WidgetFactory {
    @Override
    protected void registerWidgetClasses() {
        registerWidgetClass(EnhancedGridView.WIDGET_NAME, EACEnhancedGridView.class);
        registerWidgetClass(EnhancedListView.WIDGET_NAME, EACEnhancedListView.class);
        registerWidgetClass(HeaderActionBar.WIDGET_NAME, EACHeaderActionBar.class);
        registerWidgetClass(ImageButton.WIDGET_NAME, EACImageButton.class);
        registerWidgetClass(NavigationPane.WIDGET_NAME, EACNavigationPane.class);
        registerWidgetClass(RadioBar.WIDGET_NAME, EACRadioBar.class);
        registerWidgetClass("cloud9widgets.RadioBarButton", EACRadioBarButton.class);
        registerWidgetClass("cloud9widgets.SidePanelLayout", EACSidePanelLayout.class);
        registerWidgetClass("cloud9widgets.TestWidget", EACTestWidget.class);
    }

    @Override
    public AlertDialog createAlertDialog(Context context) {
        return new EACAlertDialog(context);
    }
}
