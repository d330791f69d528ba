/*
 * Adapts the amazon.widget tool bar to the ToolBar interface; it serves as its own view, and
 * getItem wraps the item at an index.
 */
package com.amazon.cloud9.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An EAC wrapper for {@link ToolBar}.
 */
public class EACToolBar extends amazon.widget.ToolBar implements ToolBar
{
    public EACToolBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public View asView()
    {
        return this;
    }

    @Override
    public com.amazon.cloud9.widgets.ToolBarItem getItem(int index)
    {
        // The cast throws ClassCastException if the item at that index is not an
        // amazon.widget.ToolBarItem.
        amazon.widget.ToolBarItem item = (amazon.widget.ToolBarItem) getItemAt(index);
        return new EACToolBarItem(item);
    }

}
