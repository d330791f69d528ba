/*
 * Named widget whose items callers fetch by index.
 */
package com.amazon.cloud9.widgets;

public interface ToolBar extends Widget
{
    public static final String WIDGET_NAME = "cloud9widgets.ToolBar";

    ToolBarItem getItem(int index);
}
