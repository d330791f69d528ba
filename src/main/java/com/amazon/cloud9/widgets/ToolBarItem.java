/*
 * Named widget for a tool bar item whose text comes from a string resource id.
 */
package com.amazon.cloud9.widgets;

public interface ToolBarItem extends Widget
{
    public static final String WIDGET_NAME = "cloud9widgets.ToolBarItem";

    void setText(int string_res);
}
